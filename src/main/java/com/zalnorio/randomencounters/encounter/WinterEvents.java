/*
 * Spawns and runs a set of seasonal encounters in a server level. spawn passes a type string to
 * one builder, which places blocks and entities and tags entities' persistent data with keys such
 * as re_despawn. Santa runs, gift hunts, firework shows and santa gift chests outlive that call as
 * position-keyed maps in the EncounterData from EncounterManager.data. tick must be called
 * repeatedly to advance and expire those maps. openGift, claimHuntChest, finishGiftHunt and
 * giveMerryGift are the interaction side, removing entries and paying out items. One shared Random
 * drives counts, angles, offsets and loot rolls.
 */
package com.zalnorio.randomencounters.encounter;

import com.zalnorio.randomencounters.config.REConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * All the winter event encounters. Every handler takes the encounter's main
 * position; handlers that need a player use the player they are given, and
 * Snowmen and Gift Hunt fall back to the nearest one.
 */
public class WinterEvents {

    /**
     * Shared by every count, angle, offset and loot roll in the class. Only the
     * EnchantmentHelper.m_220292_ calls take the level's m_213780_ source instead.
     */
    private static final Random RANDOM = new Random();

    /**
     * Ten entries. spawnDinner draws one uniformly for each item frame, so repeats across frames
     * are possible.
     */
    private static final Item[] TABLE_FOOD = {
            Items.f_42582_, Items.f_42687_, Items.f_42674_, Items.f_42659_,
            Items.f_42530_, Items.f_42531_, Items.f_42572_, Items.f_42677_,
            Items.f_42406_, Items.f_42410_
    };

    /**
     * Fourteen entries for openGift, which makes one to three draws per opening. Each draw becomes
     * a stack of REConfig.scale(1 to 3).
     */
    private static final Item[] GIFT_ITEMS = {
            Items.f_42687_, Items.f_42572_, Items.f_42677_, Items.f_42452_, Items.f_42778_,
            Items.f_42800_, Items.f_151065_, Items.f_42674_, Items.f_42497_,
            Items.f_42496_, Items.f_41870_, Items.f_42688_, Items.f_42787_, Items.f_42526_
    };

    // RGB colours for the rockets of the firework show
    private static final int[] FIREWORK_COLORS = {
            16724787, 3141642, 4173567, 16766751, 16733913, 16777215,
            10197503, 16748543, 5882466, 13782577
    };

    /**
     * Flight span in ticks. The lifetime maths elsewhere uses 20 ticks per second, so this is six
     * seconds. tickSantaRuns spreads the path from start to landing over this span.
     */
    private static final int SANTA_RUN_TICKS = 120;

    /** Spawns the given winter kind, returns whether it succeeded. */
    public static boolean spawn(ServerLevel level, BlockPos spot, String type, ServerPlayer anchor) {
        // Every case returns directly, so no case falls into the next. A type string matching none
        // of them reaches the final false.
        switch (type) {
            case "polar":
                spawnPolarExplorer(level, spot);
                return true;
            case "snowmen":
                return spawnSnowmen(level, anchor != null ? anchor : nearestPlayer(level, spot));
            case "dinner":
                return spawnDinner(level, spot);
            case "santa":
                return spawnSanta(level, spot, anchor);
            case "gifthunt":
                return spawnGiftHunt(level, spot, anchor != null ? anchor : nearestPlayer(level, spot));
            case "fireworks":
                return spawnFireworks(level, spot);
            case "merry":
                return spawnMerryChristmas(level, spot);
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Polar Explorer
    // ------------------------------------------------------------------

    private static void spawnPolarExplorer(ServerLevel level, BlockPos spot) {
        // m_20615_ can yield null, and then nothing is spawned, decorated or announced.
        WanderingTrader trader = EntityType.f_20494_.m_20615_(level);
        if (trader == null) {
            return;
        }
        // Adding 0.5 to x and z centres the trader on the block rather than on its corner.
        trader.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        trader.m_21557_(true);
        trader.m_21530_();
        trader.m_6593_(Component.m_237115_("re.entity.polar_explorer"));
        trader.m_20340_(true);
        // Polar goods instead of the vanilla trade pool
        trader.m_6616_().clear();
        // Eleven candidate offers are built. The third and fourth numbers of each MerchantOffer
        // are its use limit and experience, and the float is its price multiplier.
        List<MerchantOffer> pool = new ArrayList<>();
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42363_, 2), 4, 6, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42201_, 3), 4, 6, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_41981_, 4), 5, 4, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42778_, 2), 5, 5, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(Items.f_41838_, 6), 4, 8, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42530_, 3), 6, 4, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42687_, 2), 5, 4, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_, 2), new ItemStack(Items.f_151055_), 3, 10, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_42452_, 16), new ItemStack(Items.f_42616_), 6, 3, 0.1f));
        pool.add(new MerchantOffer(new ItemStack(Items.f_41980_, 8), new ItemStack(Items.f_42616_), 4, 3, 0.1f));
        // The only offer whose result is rolled by EnchantmentHelper.m_220292_, at power 15 with
        // false as the last argument.
        pool.add(new MerchantOffer(new ItemStack(Items.f_42616_),
                EnchantmentHelper.m_220292_(level.m_213780_(),
                        new ItemStack(Items.f_42517_), 15, false), 2, 12, 0.1f));
        // Random removals cut eleven offers down to five, so exactly six are dropped. ArrayList
        // removal keeps the survivors in their listed order.
        while (pool.size() > 5) {
            pool.remove(RANDOM.nextInt(pool.size()));
        }
        for (MerchantOffer offer : pool) {
            trader.m_6616_().add(offer);
        }
        // re_polar marks the trader, and re_despawn holds an absolute game tick for whatever
        // despawns encounter entities to compare against.
        CompoundTag data = trader.getPersistentData();
        data.m_128379_("re_polar", true);
        data.m_128356_("re_despawn", lifetime(level));
        level.m_7967_(trader);
        // Radius 3 covers a 7 by 7 square at the spot's own height. Cells on other heights get no
        // snow.
        scatterSnow(level, spot, 3);
        notifyNearby(level, Vec3.m_82512_(spot), 40, Component.m_237115_("re.message.polar"));
    }

    // ------------------------------------------------------------------
    // Snowmen
    // ------------------------------------------------------------------

    private static boolean spawnSnowmen(ServerLevel level, ServerPlayer anchor) {
        // Only null when spawn got no anchor and nearestPlayer found no player in the level.
        if (anchor == null) {
            return false;
        }
        // wanted is 3 to 7. With 5 wanted, up to 20 attempts run, stopping early once five golems
        // exist.
        int wanted = 3 + RANDOM.nextInt(5);
        int spawned = 0;
        for (int attempt = 0; attempt < wanted * 4 && spawned < wanted; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            // Each golem lands on a ring 7 to 13 blocks from the anchor, at a random angle.
            double dist = 7 + RANDOM.nextDouble() * 6;
            // findGroundNear rejects columns whose ground is more than 4 blocks above or below the
            // anchor's block, so steep terrain costs attempts.
            BlockPos at = findGroundNear(level,
                    (int) (anchor.m_20185_() + Math.cos(angle) * dist),
                    (int) (anchor.m_20189_() + Math.sin(angle) * dist), anchor.m_20183_());
            if (at == null) {
                continue;
            }
            SnowGolem golem = EntityType.f_20528_.m_20615_(level);
            if (golem == null) {
                continue;
            }
            golem.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            golem.m_6593_(Component.m_237115_("re.entity.snowman"));
            golem.m_20340_(true);
            // The argument is true three times in four, since only a nextInt(4) result of 0 gives
            // false.
            golem.m_29936_(RANDOM.nextInt(4) != 0);
            // The always-true filter strips every goal from f_21346_, so the player goal added
            // next is the only one left there.
            golem.f_21346_.m_262460_(goal -> true);
            // Priority 1, with interval 10 and flags true, false. The predicate only accepts live
            // ServerPlayers for which m_5833_ is false.
            golem.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<ServerPlayer>(
                    golem, ServerPlayer.class, 10, true, false,
                    player -> player instanceof ServerPlayer victim
                            && victim.m_6084_() && !victim.m_5833_()));
            // The anchor becomes the first target straight away instead of waiting for the goal to
            // pick one.
            golem.m_6710_(anchor);
            CompoundTag data = golem.getPersistentData();
            data.m_128379_("re_snowman", true);
            // 3 to 5 minutes
            data.m_128356_("re_despawn", level.m_46467_() + (180 + RANDOM.nextInt(120)) * 20L);
            level.m_7967_(golem);
            spawned++;
        }
        // If every attempt failed, the encounter reports failure with no sound and no message.
        if (spawned == 0) {
            return false;
        }
        level.m_5594_(null, anchor.m_20183_(), SoundEvents.f_12478_,
                SoundSource.HOSTILE, 1.0f, 0.7f);
        notifyNearby(level, anchor.m_20182_(), 48, Component.m_237115_("re.message.snowmen"));
        return true;
    }

    // ------------------------------------------------------------------
    // Snowman Dinner
    // ------------------------------------------------------------------

    private static boolean spawnDinner(ServerLevel level, BlockPos c) {
        // hasRoom only checks the 5 by 5 layer at c's height. Higher cells that are occupied are
        // simply skipped later by placeAny.
        if (!hasRoom(level, c, 2)) {
            return false;
        }
        // table legs
        int[][] legs = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
        // The four corners of the 3 by 3 footprint, at c's own height.
        for (int[] leg : legs) {
            placeAny(level, c.m_7918_(leg[0], 0, leg[1]), Blocks.f_50132_.m_49966_());
        }
        // tabletop
        for (int dx = -1; dx <= 1; dx++) {
            // A full 3 by 3 layer one block up sits on the legs. The frame loop below tests for
            // this block when choosing frame cells.
            for (int dz = -1; dz <= 1; dz++) {
                placeAny(level, c.m_7918_(dx, 1, dz), Blocks.f_50403_.m_49966_());
            }
        }
        // centerpiece, a lit campfire and two side blocks
        placeAny(level, c.m_6630_(2), Blocks.f_50145_.m_49966_());
        placeAny(level, c.m_122013_(2), Blocks.f_50683_.m_49966_()
                .m_61124_(CampfireBlock.f_51227_, true));
        placeAny(level, c.m_122030_(2), Blocks.f_50681_.m_49966_());
        placeAny(level, c.m_122025_(2), Blocks.f_50681_.m_49966_());
        // food in item frames at the table edges
        int frames = 0;
        // Eight edge cells are tried in the order dx then dz. With all free, the cap of six is hit
        // after (1,-1), so (1,0) and (1,1) get no frame.
        for (int dx = -1; dx <= 1 && frames < 6; dx++) {
            for (int dz = -1; dz <= 1 && frames < 6; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos at = c.m_7918_(dx, 2, dz);
                // A frame is placed only where the cell passes m_60795_ and the block below is
                // still the tabletop block. A cell taken by a centrepiece, or a tabletop cell
                // placeAny skipped, gives no frame.
                if (level.m_8055_(at).m_60795_() && level.m_8055_(at.m_7495_()).m_60713_(Blocks.f_50403_)) {
                    ItemFrame frame = new ItemFrame(level, at, Direction.UP);
                    // Each frame gets its own random pick, and is tagged with a despawn tick like
                    // the guests.
                    frame.m_31789_(new ItemStack(TABLE_FOOD[RANDOM.nextInt(TABLE_FOOD.length)]),
                            false);
                    frame.getPersistentData().m_128379_("re_dinner_frame", true);
                    frame.getPersistentData().m_128356_("re_despawn", lifetime(level));
                    level.m_7967_(frame);
                    frames++;
                }
            }
        }
        // guests around the table
        // The north seat is beside the lit campfire, which stands two north of the centre.
        int[][] seats = {{-2, 0}, {2, 0}, {-1, -2}, {-1, 2}, {1, 2}};
        int guests = 0;
        for (int[] seat : seats) {
            // A seat column whose ground is more than 4 blocks off c's height returns null. The
            // coordinates below then fall back to the raw seat offset.
            BlockPos at = findGroundNear(level, c.m_123341_() + seat[0], c.m_123343_() + seat[1], c);
            Villager villager = EntityType.f_20492_.m_20615_(level);
            if (villager == null) {
                continue;
            }
            // Fallback example: seat {-2,0} with c at x 100 gives x 98.5, at c's own height.
            double x = at != null ? at.m_123341_() + 0.5 : c.m_123341_() + 0.5 + seat[0];
            double y = at != null ? at.m_123342_() : c.m_123342_();
            double z = at != null ? at.m_123343_() + 0.5 : c.m_123343_() + 0.5 + seat[1];
            villager.m_6034_(x, y, z);
            // Every guest shares the same type, profession and level 1. Only the tunic colour
            // differs.
            villager.m_34375_(new VillagerData(VillagerType.f_35823_, VillagerProfession.f_35585_, 1));
            villager.m_21557_(true);
            villager.m_21530_();
            ItemStack tunic = new ItemStack(Items.f_42408_);
            ((DyeableLeatherItem) Items.f_42408_)
                    .m_41115_(tunic, RANDOM.nextBoolean() ? 11546743 : 3050326);
            villager.m_8061_(EquipmentSlot.CHEST, tunic);
            CompoundTag data = villager.getPersistentData();
            data.m_128379_("re_dinner_guest", true);
            data.m_128356_("re_despawn", lifetime(level));
            level.m_7967_(villager);
            guests++;
        }
        // Only reached when m_20615_ gave null for all five seats. The table blocks placed above
        // are not rolled back.
        if (guests == 0) {
            return false;
        }
        level.m_5594_(null, c, SoundEvents.f_12275_, SoundSource.RECORDS, 0.8f, 1.3f);
        notifyNearby(level, Vec3.m_82512_(c), 48, Component.m_237115_("re.message.dinner"));
        return true;
    }

    // ------------------------------------------------------------------
    // Santa
    // ------------------------------------------------------------------

    private static boolean spawnSanta(ServerLevel level, BlockPos spot, ServerPlayer anchor) {
        // The height reference is the anchor player's block when there is one, otherwise the spot
        // itself.
        BlockPos around = anchor != null ? anchor.m_20183_() : spot;
        BlockPos landing = findGroundNear(level, spot.m_123341_(), spot.m_123343_(), around);
        if (landing == null) {
            return false;
        }
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // The start is 36 blocks from the landing in a random direction, truncated to whole
        // blocks. At angle 0 it is exactly 36 blocks along +x, and only its x and z are kept.
        BlockPos start = landing.m_7918_((int) (Math.cos(angle) * 36), 0, (int) (Math.sin(angle) * 36));
        long now = level.m_46467_();
        EncounterData data = EncounterManager.data(level);
        // The value layout is start tick, end tick, start x, start z, as read by tickSantaRuns. A
        // second run to the same landing replaces the first.
        data.santaRuns.put(landing.m_7949_(),
                new long[]{now, now + SANTA_RUN_TICKS, start.m_123341_(), start.m_123343_()});
        data.m_77762_();
        notifyNearby(level, Vec3.m_82512_(landing), 96, Component.m_237115_("re.message.santa"));
        return true;
    }

    // ------------------------------------------------------------------
    // Gift Hunt
    // ------------------------------------------------------------------

    private static boolean spawnGiftHunt(ServerLevel level, BlockPos spot, ServerPlayer anchor) {
        if (anchor == null) {
            return false;
        }
        // Falls back to the raw spot when its ground is too far from the player's height. The
        // chests are still searched around it.
        BlockPos center = findGroundNear(level, spot.m_123341_(), spot.m_123343_(), anchor.m_20183_());
        if (center == null) {
            center = spot;
        }
        // wanted is 2 to 5, with up to eight attempts each. Every attempt aims 6 to 22 blocks from
        // the centre.
        int wanted = 2 + RANDOM.nextInt(4);
        EncounterData data = EncounterManager.data(level);
        int placed = 0;
        for (int attempt = 0; attempt < wanted * 8 && placed < wanted; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double dist = 6 + RANDOM.nextDouble() * 16;
            BlockPos at = findGroundNear(level,
                    (int) (center.m_123341_() + Math.cos(angle) * dist),
                    (int) (center.m_123343_() + Math.sin(angle) * dist), center);
            // A chest counts only when findGroundNear finds ground and CampBuilder.placeOpen
            // returns true.
            if (at == null || !CampBuilder.placeOpen(level, at, Blocks.f_50087_.m_49966_())) {
                continue;
            }
            BlockEntity be = level.m_7702_(at);
            // Placed blocks without a ChestBlockEntity are neither filled nor counted.
            if (be instanceof ChestBlockEntity chest) {
                int slot = 0;
                // Slot 0 gets REConfig.scale(2 to 4) of one item and slot 1 gets REConfig.scale(3
                // to 6) of another.
                chest.m_6836_(slot++, new ItemStack(Items.f_42572_, REConfig.scale(2 + RANDOM.nextInt(3))));
                chest.m_6836_(slot, new ItemStack(Items.f_42452_, REConfig.scale(3 + RANDOM.nextInt(4))));
                chest.m_6596_();
                // Links each chest to its hunt centre. chestsOf and clearHuntChests read this link
                // back.
                data.giftHuntChests.put(at.m_7949_(), center.m_7949_());
                placed++;
            }
        }
        if (placed == 0) {
            return false;
        }
        // tickGiftHunts compares with a strict greater-than, so the hunt is still live on the
        // deadline tick itself.
        data.giftHunts.put(center.m_7949_(), level.m_46467_() + 600L); // 30 seconds
        data.m_77762_();
        level.m_5594_(null, center, SoundEvents.f_11871_, SoundSource.MASTER, 1.0f, 0.8f);
        notifyNearby(level, Vec3.m_82512_(center), 48,
                Component.m_237110_("re.message.gifthunt_start", placed));
        return true;
    }

    // ------------------------------------------------------------------
    // Fireworks
    // ------------------------------------------------------------------

    private static boolean spawnFireworks(ServerLevel level, BlockPos spot) {
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // The show centre is 50 to 200 blocks from the spot, so it may lie outside the area near
        // the player.
        double dist = 50 + RANDOM.nextDouble() * 150;
        int x = spot.m_123341_() + (int) (Math.cos(angle) * dist);
        int z = spot.m_123343_() + (int) (Math.sin(angle) * dist);
        // Shifting right by 4 turns block coordinates into chunk coordinates, with flooring for
        // negatives: x -17 gives chunk -2. If m_5563_ fails, nothing is recorded.
        if (!level.m_7726_().m_5563_(x >> 4, z >> 4)) {
            return false;
        }
        // The height is the MOTION_BLOCKING heightmap top at that column. launchFirework adds 30
        // to 45 on top of it.
        BlockPos center = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
        long now = level.m_46467_();
        int bursts = 4 + RANDOM.nextInt(6);
        EncounterData data = EncounterManager.data(level);
        // The value layout is next launch tick, bursts left, hard end tick. With now 1000 and 5
        // bursts it is {1020, 5, 1320}, since 40 times 5 plus 120 is 320.
        data.fireworkShows.put(center.m_7949_(), new long[]{now + 20, bursts, now + 40L * bursts + 120});
        data.m_77762_();
        // The radius is 256, far wider than the other notices, matching the distant centre.
        notifyNearby(level, Vec3.m_82512_(center), 256, Component.m_237115_("re.message.fireworks"));
        return true;
    }

    // ------------------------------------------------------------------
    // Merry Christmas
    // ------------------------------------------------------------------

    private static boolean spawnMerryChristmas(ServerLevel level, BlockPos c) {
        // Same single-layer 5 by 5 room check as the dinner table.
        if (!hasRoom(level, c, 2)) {
            return false;
        }
        // trunk
        placeAny(level, c, Blocks.f_50000_.m_49966_());
        placeAny(level, c.m_7494_(), Blocks.f_50000_.m_49966_());
        // leaf layers
        placeLeavesLayer(level, c.m_6630_(2), 2);
        placeLeavesLayer(level, c.m_6630_(3), 1);
        placeLeavesLayer(level, c.m_6630_(4), 1);
        placeAny(level, c.m_6630_(5), Blocks.f_50051_.m_49966_());
        placeAny(level, c.m_6630_(6), Blocks.f_50141_.m_49966_());
        // snow around the tree
        scatterSnow(level, c, 3);
        // a few lights in the boughs
        int lights = 0;
        // Up to 24 tries for four lights. Each try picks x and z offsets from -2 to 2 and a height
        // of 2 to 4 above c.
        for (int attempt = 0; attempt < 24 && lights < 4; attempt++) {
            BlockPos at = c.m_7918_(RANDOM.nextInt(5) - 2, RANDOM.nextInt(3) + 2, RANDOM.nextInt(5) - 2);
            // A leaf cell is replaced outright, since placeAny refuses leaves.
            if (level.m_8055_(at).m_60713_(Blocks.f_50051_) && level.m_46597_(at,
                    Blocks.f_50386_.m_49966_())) {
                lights++;
            } else if (level.m_8055_(at.m_7495_()).m_60713_(Blocks.f_50051_) && placeAny(level, at,
                    Blocks.f_50681_.m_49966_())) {
                lights++;
            }
        }
        // present under the tree, registered as a santa gift chest
        BlockPos gift = c.m_122030_(2);
        // placeChest needs a free cell with a block below that passes m_60783_ for its upward
        // face. Without it there is no gift entry.
        boolean giftPlaced = placeChest(level, gift);
        if (giftPlaced) {
            EncounterData data = EncounterManager.data(level);
            // The same expiry formula as lifetime(), which tickGiftExpiry later enforces.
            data.santaGifts.put(gift.m_7949_(),
                    level.m_46467_() + 20L * 60 * REConfig.travelerLifetimeMinutes.get());
            data.m_77762_();
        }
        // the lonely villager
        BlockPos seat = findGroundNear(level, c.m_123341_() - 2, c.m_123343_() + 1, c);
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            // Without a villager the result hangs on the gift chest alone. Once the villager
            // spawns the method returns true even if the chest failed.
            return giftPlaced;
        }
        // Fallback example: c at x 100, z 50 gives 98.5 and 51.5, the seat offset centred on its
        // block.
        double x = seat != null ? seat.m_123341_() + 0.5 : c.m_123341_() - 1.5;
        double y = seat != null ? seat.m_123342_() : c.m_123342_();
        double z = seat != null ? seat.m_123343_() + 0.5 : c.m_123343_() + 1.5;
        villager.m_6034_(x, y, z);
        villager.m_34375_(new VillagerData(VillagerType.f_35823_, VillagerProfession.f_35585_, 1));
        villager.m_21557_(true);
        villager.m_21530_();
        villager.m_6593_(Component.m_237115_("re.entity.lonely_villager"));
        villager.m_20340_(true);
        ItemStack coat = new ItemStack(Items.f_42408_);
        ((DyeableLeatherItem) Items.f_42408_).m_41115_(coat, 11546743);
        villager.m_8061_(EquipmentSlot.CHEST, coat);
        CompoundTag data = villager.getPersistentData();
        data.m_128379_("re_merry", true);
        // giveMerryGift sets this to true. The flag marks whether this villager has already handed
        // over its gift.
        data.m_128379_("re_done", false);
        data.m_128356_("re_despawn", lifetime(level));
        level.m_7967_(villager);
        level.m_5594_(null, c, SoundEvents.f_12143_, SoundSource.RECORDS, 0.7f, 1.0f);
        notifyNearby(level, Vec3.m_82512_(c), 48, Component.m_237115_("re.message.merry"));
        return true;
    }

    // ==================================================================
    // Ticking
    // ==================================================================

    /** Ticks the continuous winter effects: santa runs, hunts, firework shows, gift expiry. */
    public static void tick(ServerLevel level) {
        // The four steps touch separate maps, so their order matters only when several finish on
        // the same tick.
        tickSantaRuns(level);
        tickGiftHunts(level);
        tickFireworkShows(level);
        tickGiftExpiry(level);
    }

    /** Keeps snowmen fighting the nearest player. */
    public static void tickSnowmen(ServerLevel level) {
        // Scans every entity in the level on each call. Only SnowGolems tagged re_snowman are
        // handled.
        for (Entity entity : level.m_8583_()) {
            CompoundTag data = entity.getPersistentData();
            if (!data.m_128471_("re_snowman") || !(entity instanceof SnowGolem golem)) {
                continue;
            }
            Entity current = golem.m_5448_();
            // A live current target is kept, so a golem only switches players after its target
            // dies or clears.
            if (current != null && current.m_6084_()) {
                continue;
            }
            // With no players at all, the golem keeps whatever target it had.
            ServerPlayer player = nearestPlayer(level, golem.m_20183_());
            if (player != null) {
                golem.m_6710_(player);
            }
        }
    }

    private static void tickSantaRuns(ServerLevel level) {
        EncounterData data = EncounterManager.data(level);
        // Returning early skips the iterator and m_77762_ when no runs are stored.
        if (data.santaRuns.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        Iterator<Map.Entry<BlockPos, long[]>> it = data.santaRuns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, long[]> runEntry = it.next();
            BlockPos landing = runEntry.getKey();
            long[] run = runEntry.getValue();
            long start = run[0];
            long end = run[1];
            double sx = run[2];
            double sz = run[3];
            // t is the fraction of the flight done. Start 1000, end 1120 and now 1060 give 0.5.
            // Math.max(1, ...) keeps the division finite if both ticks were equal.
            double t = (double) (now - start) / Math.max(1, end - start);
            if (t < 1.0) {
                double tx = landing.m_123341_() + 0.5;
                double tz = landing.m_123343_() + 0.5;
                // The flight stays 40 blocks above the landing the whole way. Only x and z are
                // interpolated.
                double y = landing.m_123342_() + 40;
                double headX = sx + (tx - sx) * t;
                double headZ = sz + (tz - sz) * t;
                // snow trail behind santa
                for (int i = 0; i < 6; i++) {
                    // Six trail points lag 0.015 of the path each, spanning t back to t minus
                    // 0.075. Over 36 blocks that is roughly half a block apart, clamped to the
                    // start while t is small.
                    double k = Math.max(0, t - i * 0.015);
                    double px = sx + (tx - sx) * k;
                    double pz = sz + (tz - sz) * k;
                    level.m_8767_(ParticleTypes.f_175821_, px, y, pz, 2, 0.3f, 0.2f,
                            0.3f, 0);
                    level.m_8767_(ParticleTypes.f_123810_, px, y, pz, 1, 0.2f, 0.15f,
                            0.2f, 0.01);
                }
                // Keyed to absolute game time, so the first sound can come anywhere in the first
                // 40 ticks of a run.
                if (now % 40 == 0) {
                    level.m_5594_(null, new BlockPos((int) Math.floor(headX), (int) y, (int) Math.floor(headZ)),
                            SoundEvents.f_144243_, SoundSource.NEUTRAL, 0.8f, 1.4f);
                }
            } else {
                // the run is over: santa lands with a gift
                it.remove();
                data.m_77762_();
                // The chest position is searched again at landing time, because the ground may
                // have changed during the flight.
                BlockPos chestPos = findGroundNear(level, landing.m_123341_(), landing.m_123343_(), landing);
                if (chestPos == null) {
                    chestPos = landing;
                }
                // Three sounds on the same tick, at pitches 0.6, 0.7 and 0.8.
                for (int laugh = 0; laugh < 3; laugh++) {
                    level.m_5594_(null, chestPos, SoundEvents.f_12503_, SoundSource.NEUTRAL,
                            1.0f, 0.6f + laugh * 0.1f);
                }
                level.m_5594_(null, chestPos, SoundEvents.f_12275_, SoundSource.NEUTRAL, 0.9f, 1.1f);
                level.m_8767_(ParticleTypes.f_123759_, chestPos.m_123341_() + 0.5, chestPos.m_123342_() + 1.0,
                        chestPos.m_123343_() + 0.5, 30, 0.6f, 0.6f, 0.6f,
                        0.1f);
                // Only a chest that placeChest accepted is registered for expiry and announced.
                // Otherwise the landing just plays its effects.
                if (placeChest(level, chestPos)) {
                    data.santaGifts.put(chestPos.m_7949_(),
                            now + 20L * 60 * REConfig.travelerLifetimeMinutes.get());
                    data.m_77762_();
                    notifyNearby(level, Vec3.m_82512_(chestPos), 64,
                            Component.m_237115_("re.message.santa_landed"));
                }
            }
        }
    }

    private static void tickGiftHunts(ServerLevel level) {
        EncounterData data = EncounterManager.data(level);
        if (data.giftHunts.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        Iterator<Map.Entry<BlockPos, Long>> it = data.giftHunts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Long> huntEntry = it.next();
            BlockPos anchor = huntEntry.getKey();
            long deadline = huntEntry.getValue();
            // Collected before any removal, so the expiry branch still knows which chests belonged
            // to this hunt.
            List<BlockPos> remaining = chestsOf(data, anchor);
            boolean expired = now > deadline;
            if (expired) {
                it.remove();
                // the remaining gifts vanish
                for (BlockPos chest : remaining) {
                    if (level.m_8055_(chest).m_60713_(Blocks.f_50087_)) {
                        // Emptied first, so the gifts vanish instead of spilling.
                        if (level.m_7702_(chest) instanceof ChestBlockEntity gifts) {
                            gifts.m_6211_();
                        }
                        level.m_46597_(chest, Blocks.f_50016_.m_49966_());
                        level.m_8767_(ParticleTypes.f_123759_, chest.m_123341_() + 0.5, chest.m_123342_() + 0.5,
                                chest.m_123343_() + 0.5, 15, 0.4f, 0.4f,
                                0.4f, 0.05f);
                    }
                }
                clearHuntChests(data, anchor);
                data.m_77762_();
                notifyNearby(level, Vec3.m_82512_(anchor), 48, Component.m_237115_("re.message.gifthunt_lost"));
            } else if (remaining.isEmpty()) {
                it.remove();
                data.m_77762_();
            }
        }
    }

    private static void tickFireworkShows(ServerLevel level) {
        EncounterData data = EncounterManager.data(level);
        if (data.fireworkShows.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        Iterator<Map.Entry<BlockPos, long[]>> it = data.fireworkShows.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, long[]> showEntry = it.next();
            BlockPos center = showEntry.getKey();
            long[] show = showEntry.getValue();
            // A launch happens when bursts remain and the due tick has come. The next one is then
            // due 15 to 44 ticks later.
            if (show[1] > 0 && now >= show[0]) {
                launchFirework(level, center);
                show[1]--;
                show[0] = now + 15 + RANDOM.nextInt(30);
                data.m_77762_();
            }
            // After the last burst, show[0] already lies in the future, so removal waits out that
            // final gap. Past the hard end tick, the show stops even with bursts left.
            if ((show[1] <= 0 && now >= show[0]) || now > show[2]) {
                it.remove();
                data.m_77762_();
            }
        }
    }

    private static void tickGiftExpiry(ServerLevel level) {
        EncounterData data = EncounterManager.data(level);
        if (data.santaGifts.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        Iterator<Map.Entry<BlockPos, Long>> it = data.santaGifts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Long> giftEntry = it.next();
            BlockPos pos = giftEntry.getKey();
            // Entries for cells that are no longer chests are dropped, whether the chest was
            // opened, broken or replaced.
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50087_)) {
                it.remove();
                data.m_77762_();
            } else if (now > giftEntry.getValue()) {
                it.remove();
                level.m_46597_(pos, Blocks.f_50016_.m_49966_());
                level.m_8767_(ParticleTypes.f_123759_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5, 20, 0.4f, 0.4f, 0.4f,
                        0.05f);
                data.m_77762_();
            }
        }
    }

    /** Spawns one cosmetic firework rocket over the show center. */
    private static void launchFirework(ServerLevel level, BlockPos center) {
        // The offset is -6 to 6 blocks on each horizontal axis, and the height is 30 to 45 blocks
        // above the centre.
        int x = center.m_123341_() + RANDOM.nextInt(13) - 6;
        int z = center.m_123343_() + RANDOM.nextInt(13) - 6;
        int y = center.m_123342_() + 30 + RANDOM.nextInt(16);
        FireworkRocketEntity rocket = new FireworkRocketEntity(level, x + 0.5, y, z + 0.5,
                buildRocket());
        // The tag lets other code tell show rockets apart from player-fired ones.
        rocket.getPersistentData().m_128379_("re_show_rocket", true);
        level.m_7967_(rocket);
        level.m_5594_(null, new BlockPos(x, y, z), SoundEvents.f_11932_,
                SoundSource.MASTER, 1.0f, 0.9f + RANDOM.nextFloat() * 0.3f);
    }

    /** Builds a random-looking rocket item for the light show. */
    private static ItemStack buildRocket() {
        ItemStack rocket = new ItemStack(Items.f_42688_);
        CompoundTag tag = rocket.m_41784_();
        CompoundTag fireworks = new CompoundTag();
        // Fireworks compound in the standard rocket layout: flight time 1 or 2, and one explosion
        // of type 0 to 4.
        fireworks.m_128344_("FlightTime", (byte) (1 + RANDOM.nextInt(2)));
        ListTag explosions = new ListTag();
        CompoundTag burst = new CompoundTag();
        burst.m_128344_("Type", (byte) RANDOM.nextInt(5));
        // Colour and fade are drawn independently, so they can be the same entry.
        burst.m_128385_("Colors", new int[]{FIREWORK_COLORS[RANDOM.nextInt(FIREWORK_COLORS.length)]});
        burst.m_128385_("FadeColors", new int[]{FIREWORK_COLORS[RANDOM.nextInt(FIREWORK_COLORS.length)]});
        burst.m_128344_("Trail", (byte) (RANDOM.nextBoolean() ? 1 : 0));
        burst.m_128344_("Flicker", (byte) (RANDOM.nextBoolean() ? 1 : 0));
        explosions.add(burst);
        fireworks.m_128365_("Explosions", explosions);
        tag.m_128365_("Fireworks", fireworks);
        return rocket;
    }

    // ==================================================================
    // Interactions
    // ==================================================================

    /** Opens one of Santa's gift chests. */
    public static void openGift(ServerLevel level, BlockPos pos) {
        EncounterData data = EncounterManager.data(level);
        // The gift entry goes before the block is cleared, so tickGiftExpiry never sees the
        // emptied cell as a live gift.
        data.santaGifts.remove(pos);
        data.m_77762_();
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.MASTER, 1.0f, 1.2f);
        level.m_5594_(null, pos, SoundEvents.f_11934_, SoundSource.MASTER, 0.8f, 1.0f);
        level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.800000011920929,
                pos.m_123343_() + 0.5, 40, 0.5, 0.7f, 0.5, 0.05f);
        // One to three random stacks, each popped separately at the chest position.
        int gifts = 1 + RANDOM.nextInt(3);
        for (int i = 0; i < gifts; i++) {
            EncounterManager.popItem(level, pos, new ItemStack(GIFT_ITEMS[RANDOM.nextInt(GIFT_ITEMS.length)],
                    REConfig.scale(1 + RANDOM.nextInt(3))));
        }
        // The extra drop is decided by REConfig.rareLoot with the shared Random.
        if (REConfig.rareLoot(RANDOM)) {
            EncounterManager.popItem(level, pos, new ItemStack(Items.f_42415_, REConfig.scale(1)));
        }
        // One chance in four for an item rolled at power 20.
        if (RANDOM.nextInt(4) == 0) {
            EncounterManager.popItem(level, pos, EnchantmentHelper.m_220292_(level.m_213780_(),
                    new ItemStack(Items.f_42517_), 20, false));
        }
        notifyNearby(level, Vec3.m_82512_(pos), 40, Component.m_237115_("re.message.gift_opened"));
    }

    public static boolean isGiftChest(ServerLevel level, BlockPos pos) {
        // Lookup is by position equality on the m_7949_ form, the same form used when the entries
        // were stored.
        return EncounterManager.data(level).santaGifts.containsKey(pos.m_7949_());
    }

    public static boolean isHuntChest(ServerLevel level, BlockPos pos) {
        return EncounterManager.data(level).giftHuntChests.containsKey(pos.m_7949_());
    }

    /** Claims one gift hunt chest; finishing the hunt rewards the whole site. */
    public static void claimHuntChest(ServerLevel level, BlockPos pos) {
        EncounterData data = EncounterManager.data(level);
        // Removing the link returns the hunt centre. An unlinked position becomes its own anchor,
        // no chest points to it, so left is 0 below and the finish path runs there.
        BlockPos anchor = data.giftHuntChests.remove(pos.m_7949_());
        if (anchor == null) {
            anchor = pos;
        }
        data.m_77762_();
        if (level.m_7702_(pos) instanceof ChestBlockEntity lootChest) {
            // Copies of the contents are dropped, then the chest is emptied so that setting the
            // block to air spills nothing more.
            for (int slot = 0; slot < lootChest.m_6643_(); slot++) {
                ItemStack loot = lootChest.m_8020_(slot);
                if (!loot.m_41619_()) {
                    // m_41777_ copies are dropped, and the originals are then cleared by m_6211_.
                    EncounterManager.popItem(level, pos, loot.m_41777_());
                }
            }
            lootChest.m_6211_();
        }
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.800000011920929,
                pos.m_123343_() + 0.5, 25, 0.4f, 0.5, 0.4f, 0.05f);
        level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.MASTER, 0.9f, 1.4f);
        // Counted after this chest's link was removed, so a hunt with three chests reports 2, then
        // 1, then finishes.
        int left = chestsOf(data, anchor).size();
        if (left > 0) {
            notifyNearby(level, Vec3.m_82512_(pos), 48,
                    Component.m_237110_("re.message.gifthunt_left", left));
        } else {
            // The hunt entry goes before the reward, so tickGiftHunts cannot expire it and make
            // the finished site vanish.
            data.giftHunts.remove(anchor);
            data.m_77762_();
            finishGiftHunt(level, anchor);
        }
    }

    /** Rewards a completed gift hunt with one big chest at the site. */
    public static void finishGiftHunt(ServerLevel level, BlockPos anchor) {
        // The reward chest sits at ground in the centre's column within 4 blocks of its height, or
        // at the centre itself.
        BlockPos reward = findGroundNear(level, anchor.m_123341_(), anchor.m_123343_(), anchor);
        if (reward == null) {
            reward = anchor;
        }
        // If placeChest fails, there is no reward, sound or message.
        if (placeChest(level, reward)) {
            if (level.m_7702_(reward) instanceof ChestBlockEntity chest) {
                // Slots 0 to 4 are always filled. The 1-in-3 extra takes slot 5, and the 1-in-4
                // enchanted item takes slot 6 after it, or slot 5 when the extra was skipped.
                int slot = 0;
                chest.m_6836_(slot++, new ItemStack(Items.f_42616_, REConfig.scale(3 + RANDOM.nextInt(4))));
                chest.m_6836_(slot++, new ItemStack(Items.f_42687_, REConfig.scale(2 + RANDOM.nextInt(2))));
                chest.m_6836_(slot++, new ItemStack(Items.f_42677_, REConfig.scale(2 + RANDOM.nextInt(3))));
                chest.m_6836_(slot++, new ItemStack(Items.f_42688_, REConfig.scale(3 + RANDOM.nextInt(3))));
                chest.m_6836_(slot++, new ItemStack(Items.f_42416_, REConfig.scale(2 + RANDOM.nextInt(3))));
                if (RANDOM.nextInt(3) == 0) {
                    chest.m_6836_(slot++, new ItemStack(Items.f_42415_, REConfig.scale(1 + RANDOM.nextInt(2))));
                }
                if (RANDOM.nextInt(4) == 0) {
                    chest.m_6836_(slot, EnchantmentHelper.m_220292_(level.m_213780_(),
                            new ItemStack(Items.f_42517_), 25, false));
                }
                chest.m_6596_();
            }
            level.m_5594_(null, reward, SoundEvents.f_12275_, SoundSource.MASTER, 1.0f, 1.4f);
            level.m_8767_(ParticleTypes.f_123767_, reward.m_123341_() + 0.5, reward.m_123342_() + 1.0,
                    reward.m_123343_() + 0.5, 30, 0.5, 0.8f, 0.5, 0.05f);
            notifyNearby(level, Vec3.m_82512_(reward), 48,
                    Component.m_237115_("re.message.gifthunt_won"));
        }
    }

    /** The lonely villager hands over his Christmas gift and leaves after a while. */
    public static void giveMerryGift(ServerLevel level, Entity villager, CompoundTag data, Player player) {
        // re_done is set to true and re_despawn moves to 1200 ticks from now, one minute,
        // replacing the longer lifetime set at spawn.
        data.m_128379_("re_done", true);
        data.m_128356_("re_despawn", level.m_46467_() + 20L * 60);
        // roll is 0 to 9. Each of the first three branches has a one-in-ten chance, and the last
        // branch covers the other seven tenths with 4 to 8 items.
        int roll = RANDOM.nextInt(10);
        ItemStack gift;
        if (roll == 0) {
            gift = new ItemStack(Items.f_42677_);
        } else if (roll == 1) {
            gift = new ItemStack(Items.f_42437_);
        } else if (roll == 2) {
            gift = new ItemStack(Items.f_42582_, 3);
        } else {
            gift = new ItemStack(Items.f_42572_, 4 + RANDOM.nextInt(5));
        }
        // Whatever is left in gift after m_150079_, as judged by m_41619_, is dropped at the
        // player's position.
        player.m_150109_().m_150079_(gift);
        if (!gift.m_41619_()) {
            EncounterManager.popItem(level, player.m_20183_(), gift);
        }
        level.m_5594_(null, villager.m_20183_(), SoundEvents.f_12275_,
                SoundSource.NEUTRAL, 0.8f, 1.5f);
        level.m_8767_(ParticleTypes.f_123750_, villager.m_20185_(), villager.m_20186_() + 1.8f,
                villager.m_20189_(), 8, 0.3f, 0.4f, 0.3f, 0);
        EncounterManager.tell(player, Component.m_237115_("re.message.merry_gift"));
    }

    // ==================================================================
    // Helpers
    // ==================================================================

    private static List<BlockPos> chestsOf(EncounterData data, BlockPos anchor) {
        // A linear scan over every hunt chest link, matching on the stored centre.
        List<BlockPos> out = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockPos> e : data.giftHuntChests.entrySet()) {
            if (e.getValue().equals(anchor)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private static void clearHuntChests(EncounterData data, BlockPos anchor) {
        // Removes every link to this centre, including links for chests already claimed or
        // missing.
        data.giftHuntChests.entrySet().removeIf(e -> e.getValue().equals(anchor));
    }

    private static void placeLeavesLayer(ServerLevel level, BlockPos c, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // The Manhattan test keeps a diamond: radius 1 gives the centre plus four
                // neighbours.
                if (Math.abs(dx) + Math.abs(dz) <= radius) {
                    placeAny(level, c.m_7918_(dx, 0, dz), Blocks.f_50051_.m_49966_());
                }
            }
        }
    }

    private static void scatterSnow(ServerLevel level, BlockPos c, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos at = c.m_7918_(dx, 0, dz);
                BlockState here = level.m_8055_(at);
                BlockState below = level.m_8055_(at.m_7495_());
                // Snow is only set in cells passing m_60795_ or m_247087_ whose lower neighbour
                // passes m_60783_ for its upward face. Everything is at c's height, so slopes stay
                // bare.
                if ((here.m_60795_() || here.m_247087_())
                        && below.m_60783_(level, at.m_7495_(), Direction.UP)) {
                    level.m_46597_(at, Blocks.f_50125_.m_49966_());
                }
            }
        }
    }

    private static boolean hasRoom(ServerLevel level, BlockPos c, int radius) {
        // Radius 2 checks 25 cells. The first cell that fails both tests ends the scan with false.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos at = c.m_7918_(dx, 0, dz);
                BlockState here = level.m_8055_(at);
                if (!here.m_60795_() && !here.m_247087_()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean placeAny(ServerLevel level, BlockPos pos, BlockState state) {
        BlockState current = level.m_8055_(pos);
        // The same two tests as hasRoom. The return value tells callers such as the light loop
        // whether a block was actually set.
        if (current.m_60795_() || current.m_247087_()) {
            level.m_46597_(pos, state);
            return true;
        }
        return false;
    }

    private static boolean placeChest(ServerLevel level, BlockPos pos) {
        BlockState current = level.m_8055_(pos);
        if (!current.m_60795_() && !current.m_247087_()) {
            return false;
        }
        // The block below must pass m_60783_ for its upward face, so chests are not set over gaps.
        if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
            return false;
        }
        level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        // True only if a ChestBlockEntity exists after the block is set, which is what callers
        // rely on before filling it.
        return level.m_7702_(pos) instanceof ChestBlockEntity;
    }

    private static BlockPos findGroundNear(ServerLevel level, int x, int z, BlockPos reference) {
        BlockPos at = EncounterManager.findGround(level, x, z);
        // Tolerance example: a reference at y 64 accepts ground from y 60 to 68 and rejects y 69.
        return at != null && Math.abs(at.m_123342_() - reference.m_123342_()) <= 4 ? at : null;
    }

    private static long lifetime(ServerLevel level) {
        // Minutes times 1200 ticks. A setting of 10 gives the current tick plus 12000.
        return level.m_46467_() + 20L * 60 * REConfig.travelerLifetimeMinutes.get();
    }

    private static ServerPlayer nearestPlayer(ServerLevel level, BlockPos pos) {
        ServerPlayer nearest = null;
        double best = Double.MAX_VALUE;
        // Compares m_20275_ values against the block corner. Strict less-than keeps the earliest
        // player on ties, and an empty list gives null.
        for (ServerPlayer player : level.m_6907_()) {
            double d = player.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    private static void notifyNearby(ServerLevel level, Vec3 pos, double radius, Component message) {
        EncounterManager.notifyNearby(level, pos, radius, message);
    }
}
