/*
 * Reacts to players using live encounters through three listeners: entity right-clicks, block
 * right-clicks and block breaks. Entity clicks are routed by boolean flags in the target's
 * persistent data, and most encounters also need the re_done flag to be unset, which each handler
 * sets once the encounter is used up. Block clicks and breaks look up the position in the
 * per-level EncounterData sets and remove it, so each totem, mimic chest and fake ore fires once.
 * Bomber TNT and mimics are flagged here so that EncounterCombatHandler can later stop the TNT
 * from breaking blocks and give the mimic its death loot.
 */
package com.zalnorio.randomencounters.handler;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.encounter.EncounterData;
import com.zalnorio.randomencounters.encounter.EncounterManager;
import com.zalnorio.randomencounters.encounter.WinterEvents;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * handles player interactions with the live encounters: entity clicks (minstrel, bomber, knight,
 * convict, merry), block clicks (totems, mimic chests, winter chests, cursed wells) and fake ore breaks.
 */
@Mod.EventBusSubscriber(modid = "randomencounters")
public class EncounterInteractHandler {

    /**
     * One shared generator for every roll in this class: loot counts, totem effects, mimic type,
     * spawn offsets and fake ore outcomes.
     */
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        Level level = event.getLevel();
        // Client-side calls return at once, which is why the later casts of level to ServerLevel
        // hold.
        if (level.m_5776_()) return;
        Entity target = event.getTarget();
        CompoundTag tag = target.getPersistentData();
        Player player = event.getEntity();

        // The first matching flag wins, so an entity with several flags is handled only as the
        // earliest one. The minstrel has no re_done check, so it trades again and again, while the
        // others stop reacting once re_done is set.
        if (tag.m_128471_("re_minstrel")) {
            handleMinstrel(event, player, tag);
        } else if (tag.m_128471_("re_bomber") && !tag.m_128471_("re_done")) {
            handleBomber(event, (ServerLevel) level, target, tag);
        } else if (tag.m_128471_("re_knight") && !tag.m_128471_("re_done")) {
            handleKnightFeeding(event, (ServerLevel) level, target, tag, player);
        } else if (tag.m_128471_("re_convict") && !tag.m_128471_("re_done")) {
            handleConvict(event, (ServerLevel) level, target, tag, player);
        } else if (tag.m_128471_("re_merry") && !tag.m_128471_("re_done")) {
            WinterEvents.giveMerryGift((ServerLevel) level, target, tag, player);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    // ---- minstrel: right-click with a disc to trade it -----------------------------------------
    /** a real disc given → one different disc back. any other item → a greeting. */
    private static void handleMinstrel(PlayerInteractEvent.EntityInteract event, Player player, CompoundTag tag) {
        // Only the main-hand stack is examined.
        ItemStack held = player.m_21205_();
        if (isMusicDisc(held)) {
            Item given = held.m_41720_();
            // The item type is saved before the stack is shrunk, so randomDiscExcept still leaves
            // out the given disc even when this was the last one.
            held.m_41774_(1);
            ItemStack reward = new ItemStack(EncounterManager.randomDiscExcept(given));
            player.m_150109_().m_150079_(reward);
            EncounterManager.tell(player, Component.m_237115_("re.message.minstrel_trade"));
        } else {
            EncounterManager.tell(player, Component.m_237115_("re.message.minstrel_greet"));
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    // ---- convict: right-click with the requested item for a reward -----------------------------
    private static void handleConvict(PlayerInteractEvent.EntityInteract event, ServerLevel level,
                                      Entity target, CompoundTag tag, Player player) {
        ItemStack held = player.m_21205_();
        // A missing or unknown request matches neither branch below, so the player only hears the
        // request message again.
        String request = tag.m_128461_("re_request");
        // && binds tighter than ||, so each request string is paired only with its own item.
        boolean ok = "pickaxe".equals(request) && held.m_150930_(Items.f_42385_)
                || "ingot".equals(request) && held.m_150930_(Items.f_42416_);
        if (!ok) {
            EncounterManager.tell(player, Component.m_237115_("re.message.convict_request"));
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        // One item is consumed and the encounter is marked done, with a despawn time 1200 ticks
        // (one minute at 20 ticks per second) after the current level time.
        held.m_41774_(1);
        tag.m_128379_("re_done", true);
        tag.m_128356_("re_despawn", level.m_46467_() + 1200L);
        EncounterManager.tell(player, Component.m_237115_("re.message.convict_thanks"));
        BlockPos pos = target.m_20183_();
        // Base counts are rolled before scaling: 2 + nextInt(4) gives 2 to 5, and REConfig.scale
        // then adjusts that number.
        EncounterManager.popItem(level, pos, new ItemStack(Items.f_42616_, REConfig.scale(2 + RANDOM.nextInt(4))));
        EncounterManager.popItem(level, pos, new ItemStack(Items.f_42417_, REConfig.scale(2 + RANDOM.nextInt(3))));
        EncounterManager.popItem(level, pos, new ItemStack(Items.f_42416_, REConfig.scale(1 + RANDOM.nextInt(3))));
        // nextInt(10) < 4 gives a 4-in-10 chance of an extra item enchanted through
        // EnchantmentHelper at power 20.
        if (RANDOM.nextInt(10) < 4)
            EncounterManager.popItem(level, pos, EnchantmentHelper.m_220292_(level.m_213780_(),
                    new ItemStack(Items.f_42517_), 20, false));
        // occasionally something rarer
        if (REConfig.rareLoot(RANDOM))
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42415_, REConfig.scale(1)));
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** true if the stack is one of the music discs. */
    static boolean isMusicDisc(ItemStack stack) {
        // Only the fourteen listed items count; any other disc-like item gets the minstrel's
        // greeting instead.
        return stack.m_150930_(Items.f_42752_) || stack.m_150930_(Items.f_42701_)
                || stack.m_150930_(Items.f_42702_) || stack.m_150930_(Items.f_42703_)
                || stack.m_150930_(Items.f_42704_) || stack.m_150930_(Items.f_42705_)
                || stack.m_150930_(Items.f_42706_) || stack.m_150930_(Items.f_42707_)
                || stack.m_150930_(Items.f_42708_) || stack.m_150930_(Items.f_42709_)
                || stack.m_150930_(Items.f_42710_) || stack.m_150930_(Items.f_42711_)
                || stack.m_150930_(Items.f_42712_) || stack.m_150930_(Items.f_186363_);
    }

    // ---- bomber: clicking him lights a fuse ----------------------------------------------------
    private static void handleBomber(PlayerInteractEvent.EntityInteract event, ServerLevel level,
                                     Entity target, CompoundTag tag) {
        // re_done is set first, so later clicks on the same bomber fail the check in onInteract
        // and light no second fuse.
        tag.m_128379_("re_done", true);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12506_, SoundSource.HOSTILE, 1.0f, 0.8f);
        // Squared distance is compared with 40 * 40 = 1600, which sends the warning to players
        // within 40 blocks.
        for (Player p : level.m_6907_())
            if (p.m_20238_(target.m_20182_()) < 40 * 40)
                EncounterManager.tell(p, Component.m_237115_("re.message.bomber"));
        if (target instanceof Mob m) {
            m.m_21557_(false);
            // The effect lasts 200 ticks (ten seconds) at amplifier 1.
            m.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1));
        }
        // primed TNT at his position; its explosion leaves blocks intact (see onDetonate)
        PrimedTnt bomb = new PrimedTnt(level, target.m_20185_(), target.m_20186_(), target.m_20189_(), null);
        bomb.m_32085_(70);
        // The flag is set before the TNT is added to the level; onDetonate looks for it and clears
        // the affected block list, so the blast still hurts entities but breaks no blocks.
        bomb.getPersistentData().m_128379_("re_bomber_tnt", true);
        level.m_7967_(bomb);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    // ---- knight: feed him a healing item -------------------------------------------------------
    private static void handleKnightFeeding(PlayerInteractEvent.EntityInteract event, ServerLevel level,
                                            Entity target, CompoundTag tag, Player player) {
        ItemStack held = player.m_21205_();
        boolean healing = held.m_150930_(Items.f_42436_) || held.m_150930_(Items.f_42546_)
                || (held.m_150930_(Items.f_42589_) && isHealingPotion(held));
        // Because it returns before cancelling, normal interaction goes ahead and the held stack
        // is left as it is.
        if (!healing) return; // any other item: nothing happens
        held.m_41774_(1);
        // healKnight checks re_done itself and then sets it, heals the knight and may hand over a
        // treasure map, so the knight only reacts to the first feeding.
        EncounterCombatHandler.healKnight(level, target, tag, player);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    static boolean isHealingPotion(ItemStack stack) {
        Potion potion = PotionUtils.m_43579_(stack);
        // Potion identity is compared by reference against four Potions constants; any other
        // potion does not count as healing.
        return potion == Potions.f_43623_ || potion == Potions.f_43581_
                || potion == Potions.f_43587_ || potion == Potions.f_43588_;
    }

    // ---- block clicks: totems, mimic chests, winter chests, cursed wells -----------------------
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.m_5776_()) return;
        BlockPos pos = event.getPos();
        EncounterData data = EncounterManager.data((ServerLevel) level);

        // remove returns true only for a tracked position, so the totem branch runs once per
        // totem, and the follow-up call on data happens only after an actual removal.
        if (data.totems.remove(pos)) {
            data.m_77762_();
            handleTotem(event, (ServerLevel) level, pos, event.getEntity());
        } else if (data.mimicChests.remove(pos)) {
            data.m_77762_();
            handleMimic(event, (ServerLevel) level, pos);
        } else if (WinterEvents.isGiftChest((ServerLevel) level, pos)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            WinterEvents.openGift((ServerLevel) level, pos);
        } else if (WinterEvents.isHuntChest((ServerLevel) level, pos)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            WinterEvents.claimHuntChest((ServerLevel) level, pos);
        } else {
            // cursed well: opening it summons a coven of witches
            var be = level.m_7702_(pos);
            // The re_cursed key is removed before the witches spawn, so opening the same well
            // again leads to the normal block interaction. This path does not cancel the event.
            if (be != null && be.getPersistentData().m_128471_("re_cursed")) {
                be.getPersistentData().m_128473_("re_cursed");
                ServerLevel sl = (ServerLevel) level;
                sl.m_5594_(null, pos, SoundEvents.f_215776_, SoundSource.HOSTILE, 0.8f, 1.2f);
                sl.m_5594_(null, pos, SoundEvents.f_11731_, SoundSource.HOSTILE, 1.0f, 0.7f);
                // 48 * 48 = 2304 squared blocks, which covers players within 48 blocks of the
                // well.
                for (Player p : level.m_6907_())
                    if (p.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) < 48 * 48)
                        EncounterManager.tell(p, Component.m_237115_("re.message.well_open"));
                // 3 + nextInt(2) gives three or four witches; a failed creation is skipped, so
                // fewer may appear.
                int count = 3 + RANDOM.nextInt(2);
                for (int i = 0; i < count; i++) {
                    Witch witch = EntityType.f_20495_.m_20615_(sl);
                    if (witch == null) continue;
                    // Four blocks above the well, then x and z each shifted by nextInt(5) - 2,
                    // from -2 to +2. For example, rolls of 0 and 4 place a witch at (-2, +4, +2)
                    // from the well.
                    BlockPos wp = pos.m_6630_(4).m_7918_(RANDOM.nextInt(5) - 2, 0, RANDOM.nextInt(5) - 2);
                    witch.m_6034_(wp.m_123341_() + 0.5, wp.m_123342_(), wp.m_123343_() + 0.5);
                    witch.m_21530_();
                    sl.m_7967_(witch);
                }
            }
        }
    }

    private static void handleTotem(PlayerInteractEvent.RightClickBlock event, ServerLevel level,
                                    BlockPos pos, Player player) {
        // The event is cancelled before the block is changed, so the click does nothing else.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // remove the totem and give the player a long effect
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0f, 0.8f);
        level.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                60, 0.5, 0.8, 0.5, 0.02);
        // Roll 0 (1 in 10) gives a curse. Rolls 1 to 9 go through roll % 3: 3, 6 and 9 give case
        // 0; 1, 4 and 7 give case 1; 2, 5 and 8 give the default. Each of the three boons
        // therefore has a 3-in-10 chance.
        int roll = RANDOM.nextInt(10);
        if (roll == 0) {
            // one roll in ten: a curse instead
            if (RANDOM.nextBoolean()) player.m_7292_(new MobEffectInstance(MobEffects.f_19594_, 6000, 0));
            else player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 2400, 2));
            EncounterManager.tell(player, Component.m_237115_("re.message.totem_curse"));
        } else {
            // Each boon lasts 6000 ticks (five minutes); only case 0 has amplifier 1.
            switch (roll % 3) {
                case 0 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 6000, 1));
                case 1 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 6000, 0));
                default -> player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 6000, 0));
            }
            EncounterManager.tell(player, Component.m_237115_("re.message.totem_burn"));
        }
    }

    private static void handleMimic(PlayerInteractEvent.RightClickBlock event, ServerLevel level, BlockPos pos) {
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // the chest vanishes and the mimic appears in its place
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        level.m_5594_(null, pos, SoundEvents.f_12630_, SoundSource.BLOCKS, 1.2f, 0.6f);
        EncounterManager.notifyNearby(level, Vec3.m_82512_(pos), 48, Component.m_237115_("re.message.mimic"));
        Mob mimic;
        // one mimic in four is a ravager, the rest are zombies
        if (RANDOM.nextInt(4) == 0) {
            Ravager ravager = EntityType.f_20518_.m_20615_(level);
            // If the entity cannot be created, the method returns after the chest has already been
            // removed and untracked, so no mimic appears.
            if (ravager == null) return;
            ravager.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            mimic = ravager;
        } else {
            Zombie zombie = EntityType.f_20501_.m_20615_(level);
            if (zombie == null) return;
            zombie.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 6000, 1));
            mimic = zombie;
        }
        mimic.m_21530_();
        mimic.m_6593_(Component.m_237115_("re.entity.mimic"));
        mimic.m_20340_(true);
        // re_mimic is what onLivingDeath in EncounterCombatHandler checks before dropping mimic
        // loot.
        mimic.getPersistentData().m_128379_("re_mimic", true);
        level.m_7967_(mimic);
    }

    // ---- fake ores: breaking one unleashes a creeper or endermites -----------------------------
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaks in anything other than a server level are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        EncounterData data = EncounterManager.data(level);
        // Only tracked fake ores react, and removing the position here means a later break at the
        // same spot is ordinary.
        if (!data.fakeOres.remove(pos)) return;
        data.m_77762_();
        level.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                40, 0.6, 0.6, 0.6, 0.1);
        EncounterManager.notifyNearby(level, Vec3.m_82512_(pos), 48, Component.m_237115_("re.message.fake_ore"));
        // There is an even chance of one named creeper or two endermites.
        if (RANDOM.nextBoolean()) {
            Creeper creeper = EntityType.f_20558_.m_20615_(level);
            if (creeper != null) {
                creeper.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                // The creeper is written out to a fresh tag, given "powered" = true, and read
                // back, so the spawned creeper starts powered.
                var nbt = creeper.m_20240_(new CompoundTag());
                nbt.m_128379_("powered", true);
                creeper.m_20258_(nbt);
                creeper.m_21530_();
                creeper.m_6593_(Component.m_237115_("re.entity.ore_eater"));
                level.m_7967_(creeper);
            }
        } else {
            // Two endermites are attempted; one that cannot be created is skipped and does not
            // count toward a retry.
            for (int i = 0; i < 2; i++) {
                Endermite endermite = EntityType.f_20567_.m_20615_(level);
                if (endermite == null) continue;
                // Each offset is nextInt(3) - 1, from -1 to +1, added to the block centre. For
                // example, a roll of 2 puts the x coordinate at pos x + 1.5.
                endermite.m_6034_(pos.m_123341_() + 0.5 + RANDOM.nextInt(3) - 1, pos.m_123342_(),
                        pos.m_123343_() + 0.5 + RANDOM.nextInt(3) - 1);
                endermite.m_21530_();
                endermite.m_6593_(Component.m_237115_("re.entity.ore_eater"));
                endermite.m_20340_(true);
                level.m_7967_(endermite);
            }
        }
        // The sound plays after either branch, even if no entity could be created.
        level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 0.7f);
    }

}
