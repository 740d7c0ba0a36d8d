package com.zalnorio.randomencounters.handler;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.encounter.EncounterManager;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * combat-side reactions: harmless show rockets, knight healing, encounter mob loot on death
 * and bomber TNT behaviour.
 */
@Mod.EventBusSubscriber(modid = "randomencounters")
public class EncounterCombatHandler {

    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only damage dealt directly by a rocket carrying re_show_rocket is set to zero. Any other
        // rocket or damage source keeps its amount. Show rockets have no owner, so the rocket is
        // the direct entity, not the causing one.
        if (event.getSource().m_7640_() instanceof FireworkRocketEntity rocket
                && rocket.getPersistentData().m_128471_("re_show_rocket")) {
            event.setAmount(0f);
        }
    }

    /** heal the knight once and, if enabled, hand over a treasure map. */
    public static void healKnight(ServerLevel level, Entity knight, CompoundTag tag, Player player) {
        // re_done is checked and then set before anything else. A second call for the same knight
        // returns at once and cannot heal it again or hand out a second map.
        if (tag.m_128471_("re_done")) return;
        tag.m_128379_("re_done", true);
        // The despawn deadline is stored as level.m_46467_() plus 1200.
        tag.m_128356_("re_despawn", level.m_46467_() + 1200L);
        if (knight instanceof LivingEntity living) living.m_21153_(living.m_21233_());
        BlockPos pos = knight.m_20183_();
        level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5,
                25, 0.5, 0.8, 0.5, 0.0);
        level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.NEUTRAL, 0.7f, 1.2f);
        EncounterManager.notifyNearby(level, Vec3.m_82512_(pos), 48,
                Component.m_237115_("re.message.knight_saved"));

        // treasure map to the last bandit camp, or to a random far spot if there is none
        BlockPos mapTarget = REConfig.knightTreasureMap.get()
                ? EncounterManager.lastBanditCamp(level) : null;
        // With knightTreasureMap off, mapTarget stays null and no map is made. With it on,
        // randomFarSpot is used only when lastBanditCamp returns null.
        if (mapTarget == null && REConfig.knightTreasureMap.get()) {
            mapTarget = EncounterManager.randomFarSpot(level, pos);
        }
        if (mapTarget != null) {
            ItemStack map = MapItem.m_42886_(level, mapTarget.m_123341_(), mapTarget.m_123343_(),
                    (byte) 2, true, true);
            map.m_41714_(Component.m_237115_("re.item.treasure_map"));
            // player may be null, or have no free slot. In that case the map is dropped just above
            // the knight through popItem.
            if (player == null || !player.m_150109_().m_150079_(map)) EncounterManager.popItem(level, pos.m_7494_(), map);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        CompoundTag tag = e.getPersistentData();
        // Loot is spawned only on a ServerLevel. Deaths in any other level get no drops.
        if (!(e.m_9236_() instanceof ServerLevel level)) return;
        BlockPos pos = e.m_20183_();

        // The flags are tested in this order and only the first match drops loot, so an entity
        // carrying several flags gets a single loot set.
        if (tag.m_128471_("re_bounty")) {
            // the bounty hunter also drops the contract naming its target
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42415_, REConfig.scale(1 + RANDOM.nextInt(2))));
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42616_, REConfig.scale(2 + RANDOM.nextInt(3))));
            ItemStack contract = new ItemStack(Items.f_42516_);
            contract.m_41714_(Component.m_237110_("re.item.contract", tag.m_128461_("re_target")));
            EncounterManager.popItem(level, pos, contract);
        } else if (tag.m_128471_("re_bomber")) {
            // The base counts before REConfig.scale are 4 to 6 for the first stack and 1 or 2 for
            // the second.
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42403_, REConfig.scale(4 + RANDOM.nextInt(3))));
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42613_, REConfig.scale(1 + RANDOM.nextInt(2))));
        } else if (tag.m_128471_("re_mimic")) {
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42616_, REConfig.scale(3 + RANDOM.nextInt(4))));
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42416_, REConfig.scale(2 + RANDOM.nextInt(3))));
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42417_, REConfig.scale(2 + RANDOM.nextInt(2))));
            // nextInt(10) < 3 holds for 0, 1 and 2. That gives a 3-in-10 chance of the extra item,
            // enchanted at level 20.
            if (RANDOM.nextInt(10) < 3)
                EncounterManager.popItem(level, pos, EnchantmentHelper.m_220292_(level.m_213780_(),
                        new ItemStack(Items.f_42517_), 20, false));
            // occasionally something rarer
            if (REConfig.rareLoot(RANDOM))
                EncounterManager.popItem(level, pos, new ItemStack(Items.f_42415_, REConfig.scale(1 + RANDOM.nextInt(2))));
        } else if (tag.m_128471_("re_necromancer")) {
            // The two outcomes are equally likely. Only the stack counts in the else branch go
            // through REConfig.scale; the single staff does not.
            if (RANDOM.nextBoolean()) {
                ItemStack staff = new ItemStack(Items.f_42398_);
                staff.m_41663_(Enchantments.f_44980_, 2);
                staff.m_41714_(Component.m_237115_("re.item.necro_staff"));
                EncounterManager.popItem(level, pos, staff);
            } else {
                EncounterManager.popItem(level, pos, new ItemStack(Items.f_42499_, REConfig.scale(3)));
                EncounterManager.popItem(level, pos, new ItemStack(Items.f_42416_, REConfig.scale(2)));
            }
        } else if (tag.m_128471_("re_altar_witch")) {
            // sometimes the witch leaves a potion on her altar
            BlockPos altar = BlockPos.m_122022_(tag.m_128454_("re_altar"));
            // Half of these deaths roll a potion, so each of the four potions has a 1-in-8 chance
            // overall. The potion appears next to the altar position stored under re_altar, not
            // where the witch died.
            if (RANDOM.nextBoolean() && level.m_8055_(altar).m_60734_() != null) {
                Potion potion = switch (RANDOM.nextInt(4)) {
                    case 0 -> Potions.f_43606_;
                    case 1 -> Potions.f_43581_;
                    case 2 -> Potions.f_43611_;
                    default -> Potions.f_43614_;
                };
                EncounterManager.popItem(level, altar.m_7494_(),
                        PotionUtils.m_43549_(new ItemStack(Items.f_42589_), potion));
            }
        }
    }

    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        // Only TNT flagged re_bomber_tnt in handleBomber is affected. Clearing the affected block
        // list keeps blocks intact, while the entity list is left as it is.
        if (event.getExplosion().m_253049_() instanceof PrimedTnt tnt
                && tnt.getPersistentData().m_128471_("re_bomber_tnt")) {
            event.getAffectedBlocks().clear();
        }
    }
}
