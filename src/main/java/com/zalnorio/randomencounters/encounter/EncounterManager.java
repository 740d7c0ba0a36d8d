/*
 * Runs random encounters in one dimension from the server's level tick. At each configured
 * interval it may pick a live player, find ground some distance away, choose an encounter type by
 * weighted roll and build it. Spawned mobs carry flags and a despawn timestamp in their persistent
 * data, while block-based triggers (totems, fake ores, mimic chests, altars, illusion traps) are
 * stored in the level's EncounterData. The same tick handler runs every second to advance those
 * stories, and every ten seconds to expire timed entities and drop triggers whose blocks are gone.
 * LAST_SPAWN and RANDOM are static and shared by every level and every call.
 */
package com.zalnorio.randomencounters.encounter;

import com.zalnorio.randomencounters.RandomEncountersMod;
import com.zalnorio.randomencounters.config.REConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side heart of the mod: periodically rolls for an encounter somewhere
 * near a player, picks which one by weight, and keeps the spawned stories
 * ticking — witch-altar stirring, stranded archaeologists, despawn timers.
 */
@Mod.EventBusSubscriber(modid = "randomencounters")
public class EncounterManager {

    /**
     * Every encounter id the weighted roll can choose. pickType walks this array in order, so
     * reordering it changes which id a given roll lands on. Each id also needs a case in
     * spawnType, or it reaches the default branch and nothing spawns.
     */
    public static final String[] TYPES =
            {"traveler", "caravan", "camp", "bandits", "ambush", "dog",
                    "archaeologist", "minstrel", "knight", "well", "bounty",
                    "bomber", "totem", "convict", "dealer", "fakeore", "illusion",
                    "necromancer", "meteor", "ghost", "mimic", "altar", "skirmish",
                    "polar", "snowmen", "dinner", "santa", "gifthunt", "fireworks", "merry"};
    /** Encounters that only happen when hostile events are enabled. */
    private static final Set<String> HOSTILE_TYPES = new HashSet<>(
            Arrays.asList("bandits", "ambush", "bounty", "well",
                    "fakeore", "illusion", "necromancer", "altar", "skirmish", "snowmen"));
    /**
     * Game time of the last spawn per dimension key, kept only in memory, so it starts empty on
     * every server start. A missing entry reads as Long.MIN_VALUE / 2, half the minimum so that
     * time minus it cannot overflow. That makes the first roll in a dimension a forced one.
     */
    private static final Map<ResourceKey<Level>, Long> LAST_SPAWN = new HashMap<>();
    /**
     * One generator shared by every roll, placement and loot pick in this class. It is also handed
     * to CampBuilder, so builds draw from the same sequence.
     */
    private static final Random RANDOM = new Random();

    /* ------------------------------------------------------------------ */
    /* Ticking and spawning                                                */
    /* ------------------------------------------------------------------ */

    public static EncounterData data(ServerLevel level) {
        // Every read and write of the tracked triggers goes through this lookup of the level's
        // EncounterData.
        return EncounterData.get(level);
    }

    /**
     * Acts only in the END phase, on the server, for the dimension equal to Level.f_46428_. Game
     * time then decides which periodic jobs run. When periods meet, the spawn roll runs before the
     * per-second and per-ten-second jobs. For example, with a 600-tick interval, time 1200 is a
     * multiple of 600, 20 and 200.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.side.isClient() || event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) {
            return;
        }
        long time = level.m_46467_();
        // Seconds become ticks at 20 per second, so 30 s becomes 600 and a roll happens whenever
        // game time is a multiple of 600. The interval > 0 test keeps a zero setting from reaching
        // the modulo, which would throw.
        long interval = (long) REConfig.checkIntervalSeconds.get() * 20L;
        if (interval > 0 && time % interval == 0) {
            trySpawn(level);
        }
        // Every 20 ticks (one second).
        if (time % 20 == 0) {
            tickEncounters(level);
            WinterEvents.tick(level);
        }
        // Every 200 ticks, or ten seconds, this expires timed entities, drops stale triggers and
        // lets WinterEvents tick its snowmen.
        if (time % 200 == 0) {
            checkDespawns(level);
            validateTriggers(level);
            WinterEvents.tickSnowmen(level);
        }
    }

    /**
     * Gates a spawn behind the cooldown and a chance roll; both are skipped once the forced
     * interval has elapsed. It then places the chosen encounter near a random eligible player.
     * LAST_SPAWN is written only after a type is chosen, so a roll that finds no player, spot or
     * type leaves the cooldown untouched and the next check can try again.
     */
    private static void trySpawn(ServerLevel level) {
        long time = level.m_46467_();
        long last = LAST_SPAWN.getOrDefault(level.m_46472_(), Long.MIN_VALUE / 2);
        long since = time - last;
        // Minutes convert to ticks as minutes * 60 * 20 in long arithmetic, so 20 minutes is 24000
        // ticks. Once since reaches that, the cooldown and chance checks are both bypassed.
        boolean forced = since >= (long) REConfig.forcedIntervalMinutes.get() * 60L * 20L;
        // With a 5-minute cooldown of 6000 ticks, a roll 4000 ticks after the last spawn stops
        // here. A roll 7000 ticks after goes on to the chance check.
        if (!forced && since < (long) REConfig.cooldownMinutes.get() * 60L * 20L) {
            RandomEncountersMod.LOGGER.debug("[RandomEncounters] roll skipped: cooldown");
            return;
        }
        // chancePerCheck acts as a probability, and only draws above it are rejected. With 0.25, a
        // draw of 0.3 fails and a draw of 0.2 passes.
        if (!forced && RANDOM.nextDouble() > REConfig.chancePerCheck.get()) {
            RandomEncountersMod.LOGGER.debug("[RandomEncounters] roll failed the chance check");
            return;
        }

        // Only players for whom m_5833_ is false and m_6084_ is true are candidates, and each one
        // is equally likely to anchor the encounter.
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_5833_() && p.m_6084_()) {
                players.add(p);
            }
        }
        if (players.isEmpty()) {
            return;
        }
        ServerPlayer player = players.get(RANDOM.nextInt(players.size()));
        // The spot is searched around the chosen player only. If that fails, no other player is
        // tried and the roll is simply lost.
        BlockPos spot = findSpot(level, player.m_20185_(), player.m_20189_());
        if (spot == null) {
            RandomEncountersMod.LOGGER.debug("[RandomEncounters] roll won but no suitable spot found");
            return;
        }

        // Hostile types need both the config switch and a difficulty other than peaceful.
        boolean hostile = REConfig.hostileEncounters.get()
                && level.m_46791_() != Difficulty.PEACEFUL;
        String type = pickType(level, hostile);
        if (type == null) {
            RandomEncountersMod.LOGGER.debug("[RandomEncounters] no enabled encounter types available");
            return;
        }
        // The cooldown restarts before spawning. An encounter whose spawn method gives up early
        // therefore still counts as a spawn.
        LAST_SPAWN.put(level.m_46472_(), time);
        RandomEncountersMod.LOGGER.info("[RandomEncounters] spawning {} at {} (forced={})", type, spot, forced);
        spawnType(level, spot, type, player);
    }

    /**
     * Weighted pick over enabled types with a positive weight. Hostile types are removed when not
     * allowed, and "ambush" is removed when level.m_46462_() is false. Each type owns a slice of
     * [0, total) as wide as its weight. Example: traveler 10, caravan 5 and dog 5 give a total of
     * 20; a roll of 12 leaves 2 after traveler and -3 after caravan, so caravan is chosen. Null
     * means the pool is empty.
     */
    private static String pickType(ServerLevel level, boolean hostile) {
        List<String> pool = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (String type : TYPES) {
            if (!REConfig.enabled(type)) {
                continue;
            }
            int w = REConfig.weight(type);
            if (w <= 0 || (HOSTILE_TYPES.contains(type) && !hostile)) {
                continue;
            }
            if (type.equals("ambush") && !level.m_46462_()) {
                continue;
            }
            pool.add(type);
            weights.add(w);
            total += w;
        }
        if (total <= 0) {
            return null;
        }
        // nextInt(total) yields 0 to total - 1, and the slices laid end to end cover exactly that
        // range.
        int roll = RANDOM.nextInt(total);
        for (int i = 0; i < pool.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) {
                return pool.get(i);
            }
        }
        return pool.get(pool.size() - 1);
    }

    /**
     * Spawns one encounter of the given type at the spot. Returns false for an
     * unknown type; winter types report their own result.
     */
    public static boolean spawnType(ServerLevel level, BlockPos spot, String type, ServerPlayer anchor) {
        // Every non-winter case falls through to return true, even when its spawn method gave up
        // because an entity could not be created or no player was available. Winter types return
        // WinterEvents' own result, and an unknown id returns false.
        switch (type) {
            case "traveler" -> spawnTraveler(level, spot);
            case "caravan" -> spawnCaravan(level, spot);
            case "camp" -> {
                CampBuilder.abandonedCamp(level, spot, RANDOM);
                notifyNearby(level, Vec3.m_82512_(spot), 48,
                        Component.m_237115_("re.message.camp"));
            }
            case "bandits" -> spawnBanditCamp(level, spot);
            // Ambush, bounty and skirmish need a player: the given anchor, or else the player
            // nearest the spot. In an empty level that is null, and ambush and bounty then spawn
            // nothing.
            case "ambush" -> spawnAmbush(level, anchor != null ? anchor : nearestPlayer(level, spot));
            case "dog" -> spawnDog(level, spot);
            case "archaeologist" -> spawnArchaeologist(level, spot);
            case "minstrel" -> spawnMinstrel(level, spot);
            case "knight" -> spawnKnight(level, spot);
            case "well" -> spawnCursedWell(level, spot);
            case "bounty" -> spawnBountyHunters(level, anchor != null ? anchor : nearestPlayer(level, spot));
            case "bomber" -> spawnBomber(level, spot);
            case "totem" -> spawnTotem(level, spot);
            case "convict" -> spawnConvict(level, spot);
            case "dealer" -> spawnDealer(level, spot);
            case "fakeore" -> spawnFakeOre(level, spot);
            case "illusion" -> spawnIllusionTrap(level, spot);
            case "necromancer" -> spawnNecromancer(level, spot);
            case "meteor" -> spawnMeteor(level, spot);
            case "ghost" -> spawnGhost(level, spot);
            case "mimic" -> spawnMimic(level, spot);
            case "altar" -> spawnWitchAltar(level, spot);
            case "skirmish" -> spawnSkirmish(level, spot,
                    anchor != null ? anchor : nearestPlayer(level, spot));
            case "polar", "snowmen", "dinner", "santa", "gifthunt", "fireworks", "merry" -> {
                return WinterEvents.spawn(level, spot, type, anchor);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks a ground spot at a random angle, between the configured minimum
     * and maximum distance from the position, where it is not raining.
     */
    public static BlockPos findSpot(ServerLevel level, double px, double pz) {
        // Up to six tries at a random bearing, at a distance uniform between minDist and maxDist;
        // min 32, max 64 and a draw of 0.5 give 48 blocks. A try fails if the chunk is not loaded,
        // no footing lies in the top nine blocks of the column, or m_46758_ holds at the found
        // block. After six failures the caller gets null.
        for (int attempt = 0; attempt < 6; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double dist = REConfig.minDist.get() + RANDOM.nextDouble()
                    * (REConfig.maxDist.get() - REConfig.minDist.get());
            // The int cast truncates toward zero, so -3.7 becomes -3, one block closer to zero
            // than flooring would give. Positive and negative sides of the player are therefore
            // rounded differently.
            int x = (int) (px + Math.cos(angle) * dist);
            int z = (int) (pz + Math.sin(angle) * dist);
            BlockPos spot = findGround(level, x, z);
            if (spot != null && !level.m_46758_(spot)) {
                return spot;
            }
        }
        return null;
    }

    /** Ground at an exact horizontal position. */
    public static BlockPos findSpotAt(ServerLevel level, double x, double z) {
        return findGround(level, (int) x, (int) z);
    }

    /**
     * First open block with sturdy ground below, searched up to eight blocks
     * down from the column's top; null if the chunk is not loaded.
     */
    public static BlockPos findGround(ServerLevel level, int x, int z) {
        // The shifts give chunk coordinates, 16 blocks per chunk: block 35 is chunk 2, and block
        // -1 is chunk -1 because the shift floors. A column in an unloaded chunk yields null
        // instead of being read.
        if (!level.m_7726_().m_5563_(x >> 4, z >> 4)) {
            return null;
        }
        // The scan starts at the MOTION_BLOCKING heightmap value and walks down nine positions,
        // from top to top - 8 inclusive.
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        for (int y = top; y >= top - 8; y--) {
            BlockPos here = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(here);
            // A candidate must pass one of the two state tests and fail the fluid test. The block
            // beneath must pass m_60783_ on its upper face. The highest position that meets all of
            // this wins.
            if ((state.m_60795_() || state.m_247087_()) && !level.m_6425_(here).m_76170_()) {
                BlockPos below = here.m_7495_();
                if (level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
                    return here;
                }
            }
        }
        return null;
    }

    /* ------------------------------------------------------------------ */
    /* Encounters                                                          */
    /* ------------------------------------------------------------------ */

    private static long despawnTime(ServerLevel level) {
        // Timestamp the configured lifetime from now; 10 minutes gives now + 12000 ticks.
        // checkDespawns removes the entity at its first run strictly after that time.
        return level.m_46467_() + (long) REConfig.travelerLifetimeMinutes.get() * 60L * 20L;
    }

    /** A wandering villager with a request for a few supplies. */
    private static void spawnTraveler(ServerLevel level, BlockPos spot) {
        // If the villager cannot be created, the encounter ends here without a message. spawnType
        // still reports success.
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        villager.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        villager.m_34375_(new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1));
        villager.m_21557_(true);
        villager.m_21530_();
        villager.m_6593_(Component.m_237115_("re.entity.traveler"));
        villager.m_20340_(true);

        // State lives in the villager's persistent tag. re_traveler later selects the leave
        // message in checkDespawns, re_done starts false, and the requested item is stored as its
        // registry id string.
        CompoundTag data = villager.getPersistentData();
        data.m_128379_("re_traveler", true);
        data.m_128379_("re_done", false);
        Item request = REQUEST_ITEMS[RANDOM.nextInt(REQUEST_ITEMS.length)];
        data.m_128359_("re_request", ForgeRegistries.ITEMS.getKey(request).toString());
        // The request is for 1 to 3 of the item. requestComponent shows the count only when it is
        // above one.
        data.m_128405_("re_count", 1 + RANDOM.nextInt(3));
        data.m_128356_("re_despawn", despawnTime(level));
        level.m_7967_(villager);

        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237110_("re.message.traveler_request",
                        requestComponent(request, data.m_128451_("re_count"))));
    }

    /** Cart, a wandering trader, pack animals, and drovers. */
    private static void spawnCaravan(ServerLevel level, BlockPos spot) {
        CampBuilder.caravanStop(level, spot, RANDOM);
        CampBuilder.cart(level, spot.m_122019_());

        WanderingTrader trader = EntityType.f_20494_.m_20615_(level);
        if (trader != null) {
            trader.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            trader.m_21557_(true);
            trader.m_21530_();
            trader.m_6593_(Component.m_237115_("re.entity.caravan_trader"));
            trader.m_20340_(true);
            // Trader, animals and drovers all get a timestamp computed in the same tick plus the
            // re_caravan flag. The same checkDespawns pass therefore removes the whole caravan.
            tagDespawn(trader, level, "re_caravan");
            level.m_7967_(trader);
        }
        for (int i = 0; i < 2; i++) {
            // Each of the two animals is offset by -1, 0 or 1 on x and z, then shifted two blocks
            // with m_122020_. The optional third animal is placed separately, three blocks out and
            // one more with m_122029_.
            BlockPos at = spot.m_7918_(RANDOM.nextInt(3) - 1, 0, RANDOM.nextInt(3) - 1).m_122020_(2);
            addCaravanAnimal(level, EntityType.f_20466_.m_20615_(level), at);
        }
        if (RANDOM.nextBoolean()) {
            addCaravanAnimal(level, EntityType.f_243976_.m_20615_(level), spot.m_122020_(3).m_122029_());
        }
        // One or two drovers, each offset by -1, 0 or 1 on x and z around spot.
        int workers = 1 + RANDOM.nextInt(2);
        for (int i = 0; i < workers; i++) {
            Villager worker = EntityType.f_20492_.m_20615_(level);
            if (worker == null) {
                continue;
            }
            BlockPos at = spot.m_7918_(RANDOM.nextInt(3) - 1, 0, RANDOM.nextInt(3) - 1);
            worker.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            worker.m_34375_(new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1));
            worker.m_21557_(true);
            worker.m_21530_();
            worker.m_6593_(Component.m_237115_("re.entity.caravan_worker"));
            worker.m_20340_(true);
            tagDespawn(worker, level, "re_caravan");
            level.m_7967_(worker);
        }
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.caravan"));
    }

    /** Places one of the caravan's pack animals, if it spawned. */
    private static void addCaravanAnimal(ServerLevel level, Mob animal, BlockPos at) {
        // A type that failed to create its mob gives null, and that animal is left out without
        // affecting the others.
        if (animal == null) {
            return;
        }
        animal.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        animal.m_21557_(true);
        animal.m_21530_();
        tagDespawn(animal, level, "re_caravan");
        level.m_7967_(animal);
    }

    private static void spawnBanditCamp(ServerLevel level, BlockPos spot) {
        CampBuilder.banditCamp(level, spot, RANDOM);
        EncounterData data = data(level);
        // The camp list keeps at most 16 entries and drops the oldest first, so lastBanditCamp
        // always sees the newest. m_77762_ is then called, as after the other changes to tracked
        // positions here.
        data.banditCamps.addLast(spot.m_7949_());
        while (data.banditCamps.size() > 16) {
            data.banditCamps.removeFirst();
        }
        data.m_77762_();

        // Two or three pillagers, each jittered by -1, 0 or 1 block on x and z from the block
        // center.
        int count = 2 + RANDOM.nextInt(2);
        for (int i = 0; i < count; i++) {
            Pillager pillager = EntityType.f_20513_.m_20615_(level);
            if (pillager == null) {
                continue;
            }
            pillager.m_6034_(spot.m_123341_() + 0.5 + RANDOM.nextInt(3) - 1, spot.m_123342_(),
                    spot.m_123343_() + 0.5 + RANDOM.nextInt(3) - 1);
            armPillager(pillager);
            pillager.m_33075_(false);
            pillager.m_21530_();
            pillager.m_6593_(Component.m_237115_("re.entity.bandit"));
            pillager.m_20340_(true);
            // Bandit pillagers get no re_despawn, so checkDespawns never removes them.
            level.m_7967_(pillager);
        }
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.bandit_camp"));
    }

    /**
     * A main-hand item is given only when the current one reads empty, so a mob that already holds
     * something keeps it.
     */
    private static void armPillager(Pillager pillager) {
        if (pillager.m_21205_().m_41619_()) {
            pillager.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42717_));
        }
    }

    /** A few bandits in the dark, ready to spring at the player. */
    private static void spawnAmbush(ServerLevel level, ServerPlayer anchor) {
        // Without a player there is nothing to surround, so nothing spawns and no message is sent.
        if (anchor == null) {
            return;
        }
        // Three to five tries, each 8 to 12 blocks from the player at a random bearing. A try with
        // no usable ground is skipped, not retried, so fewer bandits than rolled may appear.
        int count = 3 + RANDOM.nextInt(3);
        for (int i = 0; i < count; i++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double dist = 8 + RANDOM.nextDouble() * 4;
            BlockPos spot = findGround(level, (int) (anchor.m_20185_() + Math.cos(angle) * dist),
                    (int) (anchor.m_20189_() + Math.sin(angle) * dist));
            if (spot == null) {
                continue;
            }
            // nextInt(10) < 3 accepts 0, 1 or 2 out of ten values. That gives a 30% chance of a
            // vindicator per try; otherwise a pillager spawns.
            if (RANDOM.nextInt(10) < 3) {
                Vindicator vindicator = EntityType.f_20493_.m_20615_(level);
                if (vindicator != null) {
                    vindicator.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
                    vindicator.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42386_));
                    vindicator.m_21530_();
                    vindicator.m_6593_(Component.m_237115_("re.entity.bandit"));
                    level.m_7967_(vindicator);
                }
            } else {
                Pillager pillager = EntityType.f_20513_.m_20615_(level);
                if (pillager != null) {
                    pillager.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
                    armPillager(pillager);
                    pillager.m_33075_(false);
                    pillager.m_21530_();
                    pillager.m_6593_(Component.m_237115_("re.entity.bandit"));
                    level.m_7967_(pillager);
                }
            }
        }
        // The notice is centered on the player with a 32-block radius, since the bandits have no
        // single spot.
        notifyNearby(level, anchor.m_20182_(), 32,
                Component.m_237115_("re.message.ambush"));
    }

    /** A stray wolf; it stays for good once tamed. */
    private static void spawnDog(ServerLevel level, BlockPos spot) {
        Wolf wolf = EntityType.f_20499_.m_20615_(level);
        if (wolf == null) {
            return;
        }
        wolf.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        wolf.m_21530_();
        wolf.m_6593_(Component.m_237115_("re.entity.dog"));
        wolf.m_20340_(true);
        // The re_dog flag lets checkDespawns spare the wolf once m_21824_ is true. An untamed
        // stray leaves after the lifetime; a tamed one is skipped at every check.
        tagDespawn(wolf, level, "re_dog");
        level.m_7967_(wolf);
        notifyNearby(level, Vec3.m_82512_(spot), 32,
                Component.m_237115_("re.message.dog"));
    }

    /** A stranded archaeologist at the bottom of an excavation pit. */
    private static void spawnArchaeologist(ServerLevel level, BlockPos spot) {
        CampBuilder.excavationPit(level, spot, RANDOM);
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        // The pit is built first. The villager then stands two blocks below spot, and
        // checkArchaeologistRescue probes around that position each second.
        villager.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_() - 2, spot.m_123343_() + 0.5);
        villager.m_34375_(new VillagerData(
                VillagerType.f_35819_, VillagerProfession.f_35585_, 1));
        villager.m_21557_(true);
        villager.m_21530_();
        villager.m_6593_(Component.m_237115_("re.entity.archaeologist"));
        villager.m_20340_(true);

        // tickEncounters calls the rescue check only while re_archaeologist is set and re_done is
        // false. The rescue itself flips re_done and shortens the timer.
        CompoundTag data = villager.getPersistentData();
        data.m_128379_("re_archaeologist", true);
        data.m_128379_("re_done", false);
        data.m_128356_("re_despawn", despawnTime(level));
        level.m_7967_(villager);
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.archaeologist_stuck"));
    }

    /** A minstrel beside a jukebox that plays while players are near. */
    private static void spawnMinstrel(ServerLevel level, BlockPos spot) {
        // The jukebox is placed at the m_122029_ neighbor only if that block passes one of the
        // open tests. Otherwise the existing block stays, and tickMinstrel does nothing unless a
        // jukebox block entity sits at the stored position.
        BlockPos jukebox = spot.m_122029_();
        if (level.m_8055_(jukebox).m_60795_() || level.m_8055_(jukebox).m_247087_()) {
            level.m_46597_(jukebox, Blocks.f_50131_.m_49966_());
        }
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        villager.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        villager.m_34375_(new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1));
        villager.m_21557_(true);
        villager.m_21530_();
        villager.m_6593_(Component.m_237115_("re.entity.minstrel"));
        villager.m_20340_(true);

        CompoundTag data = villager.getPersistentData();
        data.m_128379_("re_minstrel", true);
        // The position is stored as a packed long. BlockPos.m_122022_ decodes it in tickMinstrel
        // and checkDespawns.
        data.m_128356_("re_jukebox", jukebox.m_121878_());
        // A fixed 6000 ticks, five minutes, instead of the configured lifetime.
        data.m_128356_("re_despawn", level.m_46467_() + 6000L);
        level.m_7967_(villager);
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.minstrel"));
    }

    /** A wounded knight in damaged armor. */
    private static void spawnKnight(ServerLevel level, BlockPos spot) {
        Villager knight = EntityType.f_20492_.m_20615_(level);
        if (knight == null) {
            return;
        }
        knight.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        knight.m_34375_(new VillagerData(VillagerType.f_35823_, VillagerProfession.f_35585_, 1));
        knight.m_21557_(true);
        knight.m_21530_();
        knight.m_6593_(Component.m_237115_("re.entity.knight"));
        knight.m_20340_(true);
        // Each of the four armor pieces is passed through damaged before it is equipped.
        knight.m_8061_(EquipmentSlot.HEAD, damaged(new ItemStack(Items.f_42472_)));
        knight.m_8061_(EquipmentSlot.CHEST, damaged(new ItemStack(Items.f_42473_)));
        knight.m_8061_(EquipmentSlot.LEGS, damaged(new ItemStack(Items.f_42474_)));
        knight.m_8061_(EquipmentSlot.FEET, damaged(new ItemStack(Items.f_42475_)));
        knight.m_21153_(4.0F);

        CompoundTag data = knight.getPersistentData();
        data.m_128379_("re_knight", true);
        data.m_128379_("re_done", false);
        data.m_128356_("re_despawn", despawnTime(level));
        level.m_7967_(knight);
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.knight"));
    }

    private static ItemStack damaged(ItemStack stack) {
        // Integer math multiplies before dividing: a value of 165 from m_41776_ gives 495 / 4 =
        // 123.
        stack.m_41721_(stack.m_41776_() * 3 / 4);
        return stack;
    }

    private static void spawnCursedWell(ServerLevel level, BlockPos spot) {
        // CampBuilder returns the chest position or null. The position is only logged; the well
        // keeps no tracked trigger.
        BlockPos chest = CampBuilder.cursedWell(level, spot, RANDOM);
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.well"));
        if (chest != null) {
            RandomEncountersMod.LOGGER.info("[RandomEncounters] cursed well chest at {}", chest);
        }
    }

    private static void spawnBountyHunters(ServerLevel level, ServerPlayer anchor) {
        if (anchor == null) {
            return;
        }
        // Two or three hunters, each 16 to 24 blocks from the player. A try without ground is
        // skipped.
        int count = 2 + RANDOM.nextInt(2);
        for (int i = 0; i < count; i++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double dist = 16 + RANDOM.nextDouble() * 8;
            BlockPos spot = findGround(level, (int) (anchor.m_20185_() + Math.cos(angle) * dist),
                    (int) (anchor.m_20189_() + Math.sin(angle) * dist));
            if (spot == null) {
                continue;
            }
            Pillager hunter = EntityType.f_20513_.m_20615_(level);
            if (hunter == null) {
                continue;
            }
            hunter.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            armPillager(hunter);
            enchantArmor(hunter);
            hunter.m_33075_(false);
            hunter.m_21530_();
            hunter.m_6593_(Component.m_237115_("re.entity.bounty_hunter"));
            hunter.m_20340_(true);
            // re_bounty and the target's profile name stay in persistent data. The hunters carry
            // no re_despawn, so checkDespawns leaves them alone.
            hunter.getPersistentData().m_128379_("re_bounty", true);
            hunter.getPersistentData().m_128359_("re_target", anchor.m_36316_().getName());
            hunter.m_6710_(anchor);
            level.m_7967_(hunter);
        }
        notifyNearby(level, anchor.m_20182_(), 48,
                Component.m_237115_("re.message.bounty"));
    }

    /**
     * Fresh chest and leg pieces, each with a level 2 enchantment, replace whatever the pillager
     * wore in those slots.
     */
    private static void enchantArmor(Pillager hunter) {
        ItemStack chest = new ItemStack(Items.f_42469_);
        chest.m_41663_(Enchantments.f_44965_, 2);
        ItemStack legs = new ItemStack(Items.f_42470_);
        legs.m_41663_(Enchantments.f_44968_, 2);
        hunter.m_8061_(EquipmentSlot.CHEST, chest);
        hunter.m_8061_(EquipmentSlot.LEGS, legs);
    }

    private static void spawnBomber(ServerLevel level, BlockPos spot) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        villager.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        villager.m_34375_(new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1));
        villager.m_21557_(true);
        villager.m_21530_();
        villager.m_6593_(Component.m_237115_("re.entity.bomber"));
        villager.m_20340_(true);

        // Marked like the traveler, with a flag, re_done set to false and the configured lifetime.
        // Its notice reaches only 32 blocks.
        CompoundTag data = villager.getPersistentData();
        data.m_128379_("re_bomber", true);
        data.m_128379_("re_done", false);
        data.m_128356_("re_despawn", despawnTime(level));
        level.m_7967_(villager);
        notifyNearby(level, Vec3.m_82512_(spot), 32,
                Component.m_237115_("re.message.bomber_help"));
    }

    /** A totem shrine whose top block is tracked as a trigger. */
    private static void spawnTotem(ServerLevel level, BlockPos spot) {
        // If the shrine builder returns null, nothing is tracked and no message is sent. Otherwise
        // the returned block stays in totems until validateTriggers finds it changed.
        BlockPos pumpkin = CampBuilder.totemShrine(level, spot, RANDOM);
        if (pumpkin != null) {
            EncounterData data = data(level);
            data.totems.add(pumpkin.m_7949_());
            data.m_77762_();
            notifyNearby(level, Vec3.m_82512_(spot), 48,
                    Component.m_237115_("re.message.totem"));
        }
    }

    /** A convict in a dyed jacket, asking for a pickaxe or an ingot. */
    private static void spawnConvict(ServerLevel level, BlockPos spot) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        villager.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        villager.m_34375_(new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1));
        villager.m_21530_();
        villager.m_6593_(Component.m_237115_("re.entity.convict"));
        villager.m_20340_(true);
        // The jacket is dyed through DyeableLeatherItem with a fixed color value before it is
        // equipped.
        ItemStack jacket = new ItemStack(Items.f_42408_);
        ((DyeableLeatherItem) Items.f_42408_).m_41115_(jacket, 14708768);
        villager.m_8061_(EquipmentSlot.CHEST, jacket);

        CompoundTag data = villager.getPersistentData();
        data.m_128379_("re_convict", true);
        data.m_128379_("re_done", false);
        // The request is stored as the bare word "pickaxe" or "ingot", not as an item registry id
        // like the traveler's.
        data.m_128359_("re_request", RANDOM.nextBoolean() ? "pickaxe" : "ingot");
        data.m_128356_("re_despawn", despawnTime(level));
        level.m_7967_(villager);
        notifyNearby(level, Vec3.m_82512_(spot), 40,
                Component.m_237115_("re.message.convict"));
    }

    /** A robed dealer with unusual trades, waiting in a spot out of the sky's view. */
    private static void spawnDealer(ServerLevel level, BlockPos spot) {
        // The dealer may end up 16 to 40 blocks from spot, and the notice below is centered on the
        // shaded spot rather than spot.
        BlockPos shaded = findShadedSpot(level, spot);
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        villager.m_6034_(shaded.m_123341_() + 0.5, shaded.m_123342_(), shaded.m_123343_() + 0.5);
        villager.m_34375_(new VillagerData(VillagerType.f_35824_, VillagerProfession.f_35585_, 1));
        villager.m_21557_(true);
        villager.m_21530_();
        villager.m_6593_(Component.m_237115_("re.entity.dealer"));
        villager.m_20340_(true);
        ItemStack robe = new ItemStack(Items.f_42408_);
        ((DyeableLeatherItem) Items.f_42408_).m_41115_(robe, 1710626);
        villager.m_8061_(EquipmentSlot.CHEST, robe);

        // Six offers are appended to the villager's list. In each MerchantOffer the trailing
        // numbers are maximum uses, experience and price multiplier. The first offer can be used 3
        // times and grants 5 experience.
        MerchantOffers offers = villager.m_6616_();
        offers.add(new MerchantOffer(new ItemStack(Items.f_41912_), new ItemStack(Items.f_41863_, 4), 3, 5, 0.2F));
        offers.add(new MerchantOffer(new ItemStack(Items.f_41912_), new ItemStack(Items.f_42403_, 5), 4, 5, 0.2F));
        offers.add(new MerchantOffer(new ItemStack(Items.f_42415_),
                PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43606_), 2, 10, 0.2F));
        offers.add(new MerchantOffer(new ItemStack(Items.f_42415_), new ItemStack(Items.f_41996_, 2), 3, 10, 0.2F));
        offers.add(new MerchantOffer(new ItemStack(Items.f_42415_), new ItemStack(Items.f_42612_, 8), 4, 10, 0.2F));
        // The last offer costs two of its item. Its result is enchanted once, here, with the
        // level's random source and a level value of 20, so every use of the offer yields the same
        // enchantments.
        offers.add(new MerchantOffer(new ItemStack(Items.f_41912_, 2),
                EnchantmentHelper.m_220292_(level.m_213780_(), new ItemStack(Items.f_42517_), 20, false), 1, 15, 0.2F));

        tagDespawn(villager, level, "re_dealer");
        level.m_7967_(villager);
        notifyNearby(level, Vec3.m_82512_(shaded), 40,
                Component.m_237115_("re.message.dealer"));
    }

    /** A ground spot 16 to 40 blocks out from the fallback that cannot see the sky. */
    private static BlockPos findShadedSpot(ServerLevel level, BlockPos fallback) {
        // Eight tries at 16 to 40 blocks from the fallback; the first ground position where
        // m_45527_ is false wins. If none qualifies, the untested fallback is returned so the
        // dealer still spawns.
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double dist = 16 + RANDOM.nextDouble() * 24;
            BlockPos spot = findGround(level, (int) (fallback.m_123341_() + Math.cos(angle) * dist),
                    (int) (fallback.m_123343_() + Math.sin(angle) * dist));
            if (spot != null && !level.m_45527_(spot)) {
                return spot;
            }
        }
        return fallback;
    }

    /** A lone ore block on the surface, tracked as a trigger. */
    private static void spawnFakeOre(ServerLevel level, BlockPos spot) {
        // Half the time one ore state, otherwise the other. Whatever stood at spot is overwritten
        // without a check.
        BlockState ore = RANDOM.nextBoolean() ? Blocks.f_50089_.m_49966_()
                : Blocks.f_50264_.m_49966_();
        level.m_46597_(spot, ore);
        EncounterData data = data(level);
        // The position stays in fakeOres until validateTriggers sees that the block is neither
        // ore.
        data.fakeOres.add(spot.m_7949_());
        data.m_77762_();
        notifyNearby(level, Vec3.m_82512_(spot), 40,
                Component.m_237115_("re.message.something_unusual"));
    }

    /** A bed and a loot chest that vanish once a player comes close. */
    private static void spawnIllusionTrap(ServerLevel level, BlockPos spot) {
        // The chest goes beside the bed at the m_122029_ neighbor, and each placement reports
        // whether it happened.
        BlockPos chest = spot.m_122029_();
        boolean bedOk = CampBuilder.placeOpen(level, spot, Blocks.f_50028_.m_49966_());
        boolean chestOk = CampBuilder.placeOpen(level, chest, Blocks.f_50087_.m_49966_());
        if (!bedOk && !chestOk) {
            // Neither block could be placed — fall back to a plain camp.
            spawnCampFallback(level, spot);
            return;
        }
        // Loot goes only into a chest that was actually placed.
        if (chestOk) {
            CampBuilder.fillLoot(level, chest, RANDOM);
        }
        EncounterData data = data(level);
        // The map runs from bed position to chest position even when only one of the two was
        // placed. tickIllusionTraps clears whichever one is still there.
        data.illusionTraps.put(spot.m_7949_(), chest.m_7949_());
        data.m_77762_();
        notifyNearby(level, Vec3.m_82512_(spot), 40,
                Component.m_237115_("re.message.something_unusual"));
    }

    private static void spawnCampFallback(ServerLevel level, BlockPos spot) {
        CampBuilder.abandonedCamp(level, spot, RANDOM);
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.camp"));
    }

    /** An evoker ringed by red torches, slowly raising the dead. */
    private static void spawnNecromancer(ServerLevel level, BlockPos spot) {
        // The torch circle is built before the evoker is created, so it remains even if creation
        // fails.
        CampBuilder.redTorchCircle(level, spot);
        Evoker evoker = EntityType.f_20568_.m_20615_(level);
        if (evoker == null) {
            return;
        }
        evoker.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        evoker.m_21530_();
        evoker.m_6593_(Component.m_237115_("re.entity.necromancer"));
        evoker.m_20340_(true);
        // re_necromancer routes the evoker to tickNecromancer every second. With no re_despawn, it
        // is never expired by checkDespawns.
        evoker.getPersistentData().m_128379_("re_necromancer", true);
        level.m_7967_(evoker);
        notifyNearby(level, Vec3.m_82512_(spot), 48,
                Component.m_237115_("re.message.necromancer"));
    }

    /** A meteor crater with a loud impact and a cloud of smoke. */
    private static void spawnMeteor(ServerLevel level, BlockPos spot) {
        // The crater is followed by two sounds at volumes 5 and 4, and 40 particles spread 1.5
        // blocks each way, two blocks above the spot.
        CampBuilder.meteorCrater(level, spot, RANDOM);
        level.m_5594_(null, spot, SoundEvents.f_12090_, SoundSource.WEATHER, 5.0F, 0.7F);
        level.m_5594_(null, spot, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F, 0.6F);
        level.m_8767_(ParticleTypes.f_123756_, spot.m_123341_() + 0.5, spot.m_123342_() + 2,
                spot.m_123343_() + 0.5, 40, 1.5, 1.5, 1.5, 0.0);
        // The widest notice in this class, 128 blocks.
        notifyNearby(level, Vec3.m_82512_(spot), 128,
                Component.m_237115_("re.message.meteor"));
    }

    /** A short-lived ghost: an unarmed skeleton under two permanent effects. */
    private static void spawnGhost(ServerLevel level, BlockPos spot) {
        Skeleton skeleton = EntityType.f_20524_.m_20615_(level);
        if (skeleton == null) {
            return;
        }
        skeleton.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        // Both hands are emptied, so the skeleton cannot shoot.
        skeleton.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        skeleton.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // MobEffectInstance's arguments here are duration Integer.MAX_VALUE ticks, amplifier 0,
        // and ambient and visible both false, so no particles show.
        skeleton.m_7292_(new MobEffectInstance(MobEffects.f_19609_, Integer.MAX_VALUE, 0, false, false));
        skeleton.m_7292_(new MobEffectInstance(MobEffects.f_19607_, Integer.MAX_VALUE, 0, false, false));
        skeleton.m_21557_(true);
        skeleton.m_21530_();
        skeleton.m_6593_(Component.m_237115_("re.entity.ghost"));
        skeleton.m_20340_(true);
        CompoundTag data = skeleton.getPersistentData();
        data.m_128379_("re_ghost", true);
        // Stamped only 200 ticks ahead, while checkDespawns runs at multiples of 200 and needs
        // time past the stamp. The ghost therefore lasts 201 to 400 ticks: spawned at 1000 and
        // stamped 1200, it survives the check at 1200 and is removed at 1400.
        data.m_128356_("re_despawn", level.m_46467_() + 200L);
        level.m_7967_(skeleton);
        level.m_5594_(null, spot, SoundEvents.f_11919_, SoundSource.NEUTRAL, 0.6F, 0.6F);
        level.m_8767_(ParticleTypes.f_123746_, spot.m_123341_() + 0.5, spot.m_123342_() + 1,
                spot.m_123343_() + 0.5, 30, 0.5, 1.0, 0.5, 0.0);
        notifyNearby(level, Vec3.m_82512_(spot), 40,
                Component.m_237115_("re.message.ghost"));
    }

    /** A mimic: a loot chest tracked as a trigger. */
    private static void spawnMimic(ServerLevel level, BlockPos spot) {
        // A chest that could not be placed gets no loot, no tracking and no message.
        if (CampBuilder.placeOpen(level, spot, Blocks.f_50087_.m_49966_())) {
            CampBuilder.fillLoot(level, spot, RANDOM);
            EncounterData data = data(level);
            data.mimicChests.add(spot.m_7949_());
            data.m_77762_();
            notifyNearby(level, Vec3.m_82512_(spot), 40,
                    Component.m_237115_("re.message.something_unusual"));
        }
    }

    /** A witch altar that wakes once a player comes close. */
    private static void spawnWitchAltar(ServerLevel level, BlockPos spot) {
        // Tracking requires witchAltar to report success. The center then stays until a player
        // within eight blocks wakes it, or validateTriggers finds no CampfireBlock there.
        if (CampBuilder.witchAltar(level, spot, RANDOM)) {
            EncounterData data = data(level);
            data.witchAltars.add(spot.m_7949_());
            data.m_77762_();
            notifyNearby(level, Vec3.m_82512_(spot), 48,
                    Component.m_237115_("re.message.altar"));
        }
    }

    /**
     * Two configurable groups of mobs, the second placed on the side away
     * from the player, set to fight each other.
     */
    private static void spawnSkirmish(ServerLevel level, BlockPos spot, ServerPlayer anchor) {
        // Configured ids fall back to f_20460_ for side A and f_20513_ for side B when missing,
        // unknown or not a mob.
        EntityType<? extends Mob> typeA = mobType(level, REConfig.skirmishSideA.get(),
                EntityType.f_20460_);
        EntityType<? extends Mob> typeB = mobType(level, REConfig.skirmishSideB.get(),
                EntityType.f_20513_);
        // Game time masked to its low 29 bits serves as the skirmish id. id * 2 + side then stays
        // below 2^30 and cannot overflow the int group key built in tickEncounters.
        int id = (int) (level.m_46467_() & 0x1FFFFFFF);
        List<Mob> sideA = spawnSkirmishGroup(level, spot, typeA,
                REConfig.skirmishCountA.get(), id, 0);
        // Side B gathers around a spot pushed away from the player. Both sides share the id and
        // differ only in side 0 or 1.
        List<Mob> sideB = spawnSkirmishGroup(level,
                skirmishFoeSpot(level, spot, anchor), typeB,
                REConfig.skirmishCountB.get(), id, 1);
        // Aiming both ways gives each mob a foe right at spawn, before the per-second re-aim takes
        // over.
        aimAt(sideA, sideB);
        aimAt(sideB, sideA);
        notifyNearby(level, Vec3.m_82512_(spot), 56,
                Component.m_237115_("re.message.skirmish"));
    }

    /**
     * A null center or type, or a count of zero or less, yields an empty list, which aimAt and
     * keepSkirmishesFighting both tolerate.
     */
    private static List<Mob> spawnSkirmishGroup(ServerLevel level, BlockPos center,
                                                EntityType<? extends Mob> type, int count,
                                                int id, int side) {
        List<Mob> group = new ArrayList<>();
        if (center == null) {
            return group;
        }
        if (type == null) {
            return group;
        }
        for (int i = 0; i < count; i++) {
            // Each member tries a spot within two blocks of center, kept only if its ground is
            // within two blocks of center's height. Otherwise the member stands on center itself.
            BlockPos at = flatGround(level, center,
                    center.m_123341_() + RANDOM.nextInt(5) - 2,
                    center.m_123343_() + RANDOM.nextInt(5) - 2, 2);
            if (at == null) {
                at = center;
            }
            Mob mob = type.m_20615_(level);
            if (mob == null) {
                continue;
            }
            mob.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            mob.m_21530_();
            if (mob instanceof Pillager pillager) {
                pillager.m_33075_(false);
                armPillager(pillager);
            }
            // The id, side and timestamp are what tickEncounters reads to regroup living members,
            // and what keepSkirmishesFighting renews.
            CompoundTag data = mob.getPersistentData();
            data.m_128379_("re_skirmish", true);
            data.m_128405_("re_skirmish_id", id);
            data.m_128405_("re_skirmish_side", side);
            data.m_128356_("re_despawn", despawnTime(level));
            level.m_7967_(mob);
            group.add(mob);
        }
        return group;
    }

    /** A clash site a few blocks toward the far side, away from the player. */
    private static BlockPos skirmishFoeSpot(ServerLevel level, BlockPos center, ServerPlayer anchor) {
        // atan2 of center minus player gives the bearing from the player through center. With
        // center 10 blocks along +x from the player, the bearing is 0 and side B lands further
        // along +x. With no player, a random bearing is used.
        double away = anchor == null ? RANDOM.nextDouble() * Math.PI * 2
                : Math.atan2(center.m_123343_() - anchor.m_20189_(), center.m_123341_() - anchor.m_20185_());
        for (int attempt = 0; attempt < 16; attempt++) {
            // The spread is ±0.8 radians, about ±46 degrees, at 7 to 12 blocks. After sixteen
            // failed tries, center is used.
            double angle = away + (RANDOM.nextDouble() - 0.5) * 1.6F;
            double dist = 7.0 + RANDOM.nextDouble() * 5.0;
            BlockPos at = flatGround(level, center, (int) (center.m_123341_() + Math.cos(angle) * dist),
                    (int) (center.m_123343_() + Math.sin(angle) * dist), 2);
            if (at != null) {
                return at;
            }
        }
        return center;
    }

    /** Ground within a small height band, so a skirmish stays on one shelf. */
    private static BlockPos flatGround(ServerLevel level, BlockPos reference, int x, int z, int maxYDelta) {
        // Null means either no ground or ground more than maxYDelta from the reference height.
        // With reference y 64 and delta 2, heights 62 to 66 are accepted.
        BlockPos at = findGround(level, x, z);
        return at != null && Math.abs(at.m_123342_() - reference.m_123342_()) <= maxYDelta ? at : null;
    }

    private static EntityType<? extends Mob> mobType(ServerLevel level, String id,
                                                     EntityType<? extends Mob> fallback) {
        if (id == null) {
            return fallback;
        }
        // A null result from m_135820_ for a malformed id falls back the same way as an unknown
        // one.
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null) {
            return fallback;
        }
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(key);
        if (type == null) {
            return fallback;
        }
        Object probe;
        // An instance is created only to test its class. Any throw during creation counts as
        // unusable, and the fallback is returned.
        try {
            probe = type.m_20615_(level);
        } catch (Throwable t) {
            return fallback;
        }
        if (!(probe instanceof Mob)) {
            return fallback;
        }
        // The cast is unchecked at compile time, but the probe above showed that this type
        // produces a Mob.
        @SuppressWarnings("unchecked")
        EntityType<? extends Mob> mobType = (EntityType<? extends Mob>) type;
        return mobType;
    }

    /**
     * Each mob draws its foe independently, so several may target the same one. An empty foe list
     * leaves targets as they were.
     */
    private static void aimAt(List<Mob> side, List<Mob> foes) {
        if (foes.isEmpty()) {
            return;
        }
        for (Mob mob : side) {
            mob.m_6710_(foes.get(RANDOM.nextInt(foes.size())));
        }
    }

    /**
     * While both sides of a skirmish are alive, extends their timers and
     * re-aims them at each other. Once one side is gone, the survivors get a
     * single short despawn timer.
     */
    private static void keepSkirmishesFighting(ServerLevel level,
                                               Map<Integer, List<Mob>> groups) {
        Set<Integer> skirmishIds = new HashSet<>();
        // Integer division maps both side keys back to their id: keys 10 and 11 both give 5.
        for (Integer groupKey : groups.keySet()) {
            skirmishIds.add(groupKey / 2);
        }
        for (int id : skirmishIds) {
            List<Mob> sideA = groups.getOrDefault(id * 2, List.of());
            List<Mob> sideB = groups.getOrDefault(id * 2 + 1, List.of());
            // Only loaded, living members were grouped, so a side out of range counts as gone too.
            // Each survivor gets, once, a stamp 120 to 299 ticks ahead, about 6 to 15 seconds.
            // re_skirmish_over keeps later seconds from pushing that stamp back.
            if (sideA.isEmpty() || sideB.isEmpty()) {
                long time = level.m_46467_();
                for (Mob survivor : sideA.isEmpty() ? sideB : sideA) {
                    CompoundTag data = survivor.getPersistentData();
                    if (!data.m_128471_("re_skirmish_over")) {
                        data.m_128379_("re_skirmish_over", true);
                        data.m_128356_("re_despawn", time + 120 + RANDOM.nextInt(180));
                    }
                }
                continue;
            }
            // While both sides have living members, each member's timer is renewed to a full
            // lifetime every second and targets are redrawn, so an ongoing fight does not expire.
            for (Mob mob : sideA) {
                mob.getPersistentData().m_128356_("re_despawn", despawnTime(level));
            }
            for (Mob mob : sideB) {
                mob.getPersistentData().m_128356_("re_despawn", despawnTime(level));
            }
            aimAt(sideA, sideB);
            aimAt(sideB, sideA);
        }
    }

    /* ------------------------------------------------------------------ */
    /* Ongoing story ticks                                                 */
    /* ------------------------------------------------------------------ */

    private static void tickEncounters(ServerLevel level) {
        // Living skirmish mobs among the loaded entities, grouped by id and side.
        Map<Integer, List<Mob>> skirmishGroups = new HashMap<>();
        // Each loaded entity takes at most one branch, chosen by its flags in this order. An
        // archaeologist with re_done set falls through to the later tests, and skirmish members
        // count only while m_6084_ holds.
        for (Entity entity : level.m_8583_()) {
            CompoundTag data = entity.getPersistentData();
            if (data.m_128471_("re_archaeologist") && !data.m_128471_("re_done")) {
                checkArchaeologistRescue(level, entity, data);
            } else if (data.m_128471_("re_minstrel")) {
                tickMinstrel(level, entity, data);
            } else if (data.m_128471_("re_necromancer")) {
                tickNecromancer(level, entity, data);
            } else if (entity instanceof Mob mob && mob.m_6084_()
                    && data.m_128471_("re_skirmish")) {
                // Side is 0 or 1, so id 5 side 1 gives key 11 and id 5 side 0 gives key 10.
                int groupKey = data.m_128451_("re_skirmish_id") * 2
                        + data.m_128451_("re_skirmish_side");
                skirmishGroups.computeIfAbsent(groupKey, k -> new ArrayList<>()).add(mob);
            }
        }
        // Grouping must finish over all entities before this call, because a side is judged empty
        // only after the full scan.
        keepSkirmishesFighting(level, skirmishGroups);
        tickIllusionTraps(level);
        tickWitchAltars(level);
    }

    private static void tickNecromancer(ServerLevel level, Entity necromancer, CompoundTag data) {
        long time = level.m_46467_();
        // The first call only schedules; nothing rises on the tick that first sees the
        // necromancer.
        if (!data.m_128441_("re_next_summon")) {
            data.m_128356_("re_next_summon", time + 300); // first rise after 15 s
        } else if (time >= data.m_128454_("re_next_summon")) {
            ServerPlayer player = nearestPlayer(level, necromancer.m_20183_());
            // 1024 is 32 squared. With nobody within 32 blocks the schedule is left unchanged, so
            // the rise happens on the first second someone comes within range.
            if (player == null || player.m_20238_(necromancer.m_20182_()) > 1024) {
                return; // nobody near
            }
            data.m_128356_("re_next_summon", time + 300); // next rise after 15 s
            level.m_5594_(null, necromancer.m_20183_(), SoundEvents.f_11868_,
                    SoundSource.HOSTILE, 1.0F, 1.0F);
            // Two zombies are placed at x and z offsets of -1, 0 or 1 at the necromancer's height
            // and aimed at that player. They carry no flags, so nothing here tracks or expires
            // them.
            for (int i = 0; i < 2; i++) {
                Zombie zombie = EntityType.f_20501_.m_20615_(level);
                if (zombie == null) {
                    continue;
                }
                zombie.m_6034_(necromancer.m_20185_() + RANDOM.nextInt(3) - 1, necromancer.m_20186_(),
                        necromancer.m_20189_() + RANDOM.nextInt(3) - 1);
                zombie.m_21530_();
                zombie.m_6710_(player);
                level.m_7967_(zombie);
                level.m_8767_(ParticleTypes.f_123746_, zombie.m_20185_(), zombie.m_20186_() + 1,
                        zombie.m_20189_(), 12, 0.4, 0.8, 0.4, 0.0);
            }
        }
    }

    /**
     * When a player comes within five blocks of a trap, its bed and chest
     * vanish in a burst of particles and three evokers appear around the
     * player.
     */
    private static void tickIllusionTraps(ServerLevel level) {
        EncounterData data = data(level);
        if (data.illusionTraps.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<BlockPos, BlockPos>> it = data.illusionTraps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, BlockPos> entry = it.next();
            BlockPos center = entry.getKey();
            ServerPlayer player = nearestPlayer(level, center);
            // 25 is five blocks squared, measured from the bed position's block center to the
            // nearest player.
            if (player == null || player.m_20238_(Vec3.m_82512_(center)) > 25) {
                continue;
            }
            // The entry is removed through the iterator before any block changes, so each trap
            // fires once and the loop can keep walking the map.
            it.remove();
            data.m_77762_();
            // Only a bed and a chest vanish, so a block that stood where one could not be placed
            // stays.
            if (level.m_8055_(center).m_60713_(Blocks.f_50028_)) {
                level.m_46597_(center, Blocks.f_50016_.m_49966_());
            }
            if (level.m_8055_(entry.getValue()).m_60713_(Blocks.f_50087_)) {
                level.m_46597_(entry.getValue(), Blocks.f_50016_.m_49966_());
            }
            level.m_8767_(ParticleTypes.f_123810_, center.m_123341_() + 0.5, center.m_123342_() + 0.5,
                    center.m_123343_() + 0.5, 60, 1.0, 0.6, 1.0, 0.01);
            level.m_5594_(null, center, SoundEvents.f_11868_, SoundSource.HOSTILE, 1.2F, 0.8F);
            tell(player, Component.m_237115_("re.message.illusion"));
            // Three evokers, 4 to 7 blocks around the player. Where no ground is found, the evoker
            // is placed at the raw point at the player's own height.
            for (int i = 0; i < 3; i++) {
                double angle = RANDOM.nextDouble() * Math.PI * 2;
                double dist = 4 + RANDOM.nextDouble() * 3;
                BlockPos at = findGround(level, (int) (player.m_20185_() + Math.cos(angle) * dist),
                        (int) (player.m_20189_() + Math.sin(angle) * dist));
                Evoker evoker = EntityType.f_20568_.m_20615_(level);
                if (evoker == null) {
                    continue;
                }
                if (at != null) {
                    evoker.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
                } else {
                    evoker.m_6034_(player.m_20185_() + Math.cos(angle) * dist, player.m_20186_(),
                            player.m_20189_() + Math.sin(angle) * dist);
                }
                evoker.m_21530_();
                level.m_7967_(evoker);
            }
        }
    }

    /** A player within eight blocks wakes the altar, and two witches appear. */
    private static void tickWitchAltars(ServerLevel level) {
        EncounterData data = data(level);
        if (data.witchAltars.isEmpty()) {
            return;
        }
        Iterator<BlockPos> it = data.witchAltars.iterator();
        while (it.hasNext()) {
            BlockPos center = it.next();
            ServerPlayer player = nearestPlayer(level, center);
            // 64 is eight blocks squared, matching the doc's wake distance.
            if (player == null || player.m_20238_(Vec3.m_82512_(center)) > 64) {
                continue;
            }
            it.remove();
            data.m_77762_();
            level.m_5594_(null, center, SoundEvents.f_12548_, SoundSource.HOSTILE, 1.0F, 0.8F);
            tell(player, Component.m_237115_("re.message.altar_trigger"));
            for (int i = 0; i < 2; i++) {
                Witch witch = EntityType.f_20495_.m_20615_(level);
                if (witch == null) {
                    continue;
                }
                // Two witches at x and z offsets of -2 to 2 at the altar's height, each recording
                // its altar as a packed position in re_altar.
                BlockPos at = center.m_7918_(RANDOM.nextInt(5) - 2, 0, RANDOM.nextInt(5) - 2);
                witch.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
                witch.m_21530_();
                witch.getPersistentData().m_128379_("re_altar_witch", true);
                witch.getPersistentData().m_128356_("re_altar", center.m_121878_());
                level.m_7967_(witch);
            }
        }
    }

    /**
     * The archaeologist counts as rescued once a certain item lies within four
     * blocks, a side of the pit is open or can be stepped up, or a ladder
     * stands above. The nearest player then gets the reward drops.
     */
    private static void checkArchaeologistRescue(ServerLevel level, Entity villager, CompoundTag data) {
        BlockPos at = villager.m_20183_();
        boolean rescued = false;
        // First test: any item entity of Items.f_41963_ inside a box that reaches four blocks
        // beyond the villager's block.
        for (ItemEntity item : level.m_45976_(ItemEntity.class, new AABB(at).m_82400_(4.0))) {
            if (item.m_32055_().m_150930_(Items.f_41963_)) {
                rescued = true;
                break;
            }
        }
        if (!rescued) {
            // Second test, per horizontal side: the side block passes an open test, or the block
            // above it passes m_60783_ with an open block on top, which is a one-block step up.
            for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                BlockPos side = at.m_121945_(dir);
                BlockState sideState = level.m_8055_(side);
                BlockState step = level.m_8055_(side.m_7494_());
                BlockState aboveStep = level.m_8055_(side.m_6630_(2));
                if (sideState.m_60795_() || sideState.m_247087_()) {
                    rescued = true;
                    break;
                }
                if (step.m_60783_(level, side, Direction.UP) && (aboveStep.m_60795_() || aboveStep.m_247087_())) {
                    rescued = true;
                    break;
                }
            }
            if (!rescued) {
                // Third test: the BLOCKS_LADDER block one or two positions above the villager's
                // block.
                for (int dy = 1; dy <= 2; dy++) {
                    if (level.m_8055_(at.m_6630_(dy)).m_60713_(BLOCKS_LADDER)) {
                        rescued = true;
                        break;
                    }
                }
            }
        }
        // The rescue is one-way: re_done stops tickEncounters from calling this again, and the
        // timer drops to 60 s. With no player in the level, the rescue still counts but no reward
        // drops.
        if (rescued) {
            data.m_128379_("re_done", true);
            data.m_128356_("re_despawn", level.m_46467_() + 1200L); // lingers 60 s
            ServerPlayer nearest = nearestPlayer(level, at);
            if (nearest != null) {
                tell(nearest, Component.m_237115_("re.message.archaeologist_saved"));
                // Rewards are one fixed item, one random sherd, and a 50% chance of one more item,
                // all popped one block above the villager's block.
                popItem(level, at.m_7494_(), new ItemStack(Items.f_271356_));
                popItem(level, at.m_7494_(), new ItemStack(POTTERY_SHERDS[RANDOM.nextInt(POTTERY_SHERDS.length)]));
                if (RANDOM.nextBoolean()) {
                    popItem(level, at.m_7494_(), new ItemStack(Items.f_42262_));
                }
            }
        }
    }

    private static void tickMinstrel(ServerLevel level, Entity villager, CompoundTag data) {
        BlockPos jukebox = BlockPos.m_122022_(data.m_128454_("re_jukebox"));
        // If the stored position no longer holds a jukebox block entity, the minstrel stays silent
        // until it expires.
        if (!(level.m_7702_(jukebox) instanceof JukeboxBlockEntity be)) {
            return; // the jukebox is gone
        }
        boolean playerNear = false;
        // Any player in the level within 10 blocks (100 squared) of the jukebox's center counts.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(Vec3.m_82512_(jukebox)) < 100) {
                playerNear = true;
                break;
            }
        }
        // A disc goes in only when slot 0 is empty, so a disc already inside is never replaced.
        // The block state's JukeboxBlock.f_54254_ property is then set true with flag 3.
        if (playerNear && be.m_8020_(0).m_41619_()) {
            Item disc = MUSIC_DISCS[RANDOM.nextInt(MUSIC_DISCS.length)];
            be.m_6836_(0, new ItemStack(disc));
            be.m_271687_();
            be.m_6596_();
            level.m_7731_(jukebox, level.m_8055_(jukebox).m_61124_(JukeboxBlock.f_54254_, true), 3);
        }
    }

    /** Expiry for anything with a despawn timestamp, except tamed dogs. */
    private static void checkDespawns(ServerLevel level) {
        long time = level.m_46467_();
        for (Entity entity : level.m_8583_()) {
            CompoundTag data = entity.getPersistentData();
            // Entities without re_despawn are skipped, as is any whose stamp has not been passed.
            // Removal needs time strictly past the stamp and runs every 200 ticks, so it lands up
            // to 200 ticks after the stamp.
            if (!data.m_128441_("re_despawn") || time <= data.m_128454_("re_despawn")) {
                continue;
            }
            // Tamed wolves flagged re_dog are skipped at every pass and never expire.
            if (data.m_128471_("re_dog") && entity instanceof Wolf wolf && wolf.m_21824_()) {
                continue;
            }
            // The minstrel's jukebox is removed only if the stored position still holds a
            // JukeboxBlock; any other block there is left alone.
            if (data.m_128471_("re_minstrel")) {
                BlockPos jukebox = BlockPos.m_122022_(data.m_128454_("re_jukebox"));
                if (level.m_8055_(jukebox).m_60734_() instanceof JukeboxBlock) {
                    level.m_46597_(jukebox, Blocks.f_50016_.m_49966_());
                }
                notifyNearby(level, entity.m_20182_(), 48,
                        Component.m_237115_("re.message.minstrel_leave"));
            }
            if (data.m_128471_("re_traveler")) {
                notifyNearby(level, entity.m_20182_(), 48,
                        Component.m_237115_("re.message.traveler_leave"));
            }
            // An expiring ghost leaves particles, a sound and a book at its block position.
            if (data.m_128471_("re_ghost")) {
                level.m_8767_(ParticleTypes.f_123746_, entity.m_20185_(), entity.m_20186_() + 1,
                        entity.m_20189_(), 40, 0.5, 1.0, 0.5, 0.0);
                level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11919_,
                        SoundSource.NEUTRAL, 0.5F, 0.5F);
                popItem(level, entity.m_20183_(), makeGhostBook(level, entity.m_20183_()));
            }
            // Removal comes after the side effects above, which still read the entity's position.
            entity.m_146870_();
        }
    }

    /* ------------------------------------------------------------------ */
    /* Ghost book                                                          */
    /* ------------------------------------------------------------------ */

    /** The ghost's book: one page always, a second one only if an outpost is found. */
    private static ItemStack makeGhostBook(ServerLevel level, BlockPos at) {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("author", Component.m_237115_("re.book.ghost_author").getString());
        tag.m_128359_("title", Component.m_237115_("re.book.ghost_title").getString());
        // Each page is a string tag holding the component serialized to JSON text.
        ListTag pages = new ListTag();
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237115_("re.book.ghost_page1"))));
        BlockPos outpost = findNearestOutpost(level, at);
        if (outpost != null) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                    Component.m_237110_("re.book.ghost_page2", outpost.m_123341_(), outpost.m_123343_()))));
        }
        tag.m_128365_("pages", pages);
        return book;
    }

    private static BlockPos findNearestOutpost(ServerLevel level, BlockPos at) {
        // Half the time no search is made, so the book has one page.
        if (RANDOM.nextBoolean()) {
            return null;
        }
        try {
            // Searches the StructureTags.f_215882_ tag out to a radius of 2000. Any throw is
            // logged at debug and treated as nothing found.
            return level.m_215011_(StructureTags.f_215882_,
                    at, 2000, false);
        } catch (Throwable t) {
            RandomEncountersMod.LOGGER.debug("[RandomEncounters] structure lookup failed: {}", t.toString());
            return null;
        }
    }

    /* ------------------------------------------------------------------ */
    /* Shared helpers                                                      */
    /* ------------------------------------------------------------------ */

    /** Forgets the spawn cooldown for the level's dimension. */
    public static void resetCooldown(Level level) {
        // Without an entry, the next trySpawn in this dimension sees the default of Long.MIN_VALUE
        // / 2 and is forced.
        LAST_SPAWN.remove(level.m_46472_());
    }

    /** The most recently recorded bandit camp, or null if there is none. */
    public static BlockPos lastBanditCamp(ServerLevel level) {
        // spawnBanditCamp appends to the end, so peekLast is the newest camp. An empty list gives
        // null.
        return data(level).banditCamps.peekLast();
    }

    /** Drops tracked trigger positions whose blocks are gone in loaded chunks. */
    private static void validateTriggers(ServerLevel level) {
        EncounterData data = data(level);
        boolean dirty = false;
        Iterator<BlockPos> it = data.totems.iterator();
        while (it.hasNext()) {
            BlockPos p = it.next();
            // Each tracked position in a loaded area is checked against the block its encounter
            // placed. Positions that fail m_46749_ are kept for a later pass.
            if (level.m_46749_(p) && !level.m_8055_(p).m_60713_(Blocks.f_50143_)) {
                it.remove();
                dirty = true;
            }
        }
        it = data.fakeOres.iterator();
        while (it.hasNext()) {
            BlockPos p = it.next();
            if (level.m_46749_(p)) {
                BlockState s = level.m_8055_(p);
                if (!s.m_60713_(Blocks.f_50089_) && !s.m_60713_(Blocks.f_50264_)) {
                    it.remove();
                    dirty = true;
                }
            }
        }
        it = data.mimicChests.iterator();
        while (it.hasNext()) {
            BlockPos p = it.next();
            if (level.m_46749_(p) && !level.m_8055_(p).m_60713_(Blocks.f_50087_)) {
                it.remove();
                dirty = true;
            }
        }
        it = data.witchAltars.iterator();
        while (it.hasNext()) {
            BlockPos p = it.next();
            if (level.m_46749_(p) && !(level.m_8055_(p).m_60734_() instanceof CampfireBlock)) {
                it.remove();
                dirty = true;
            }
        }
        Iterator<Map.Entry<BlockPos, BlockPos>> trapIt = data.illusionTraps.entrySet().iterator();
        while (trapIt.hasNext()) {
            Map.Entry<BlockPos, BlockPos> e = trapIt.next();
            BlockPos center = e.getKey();
            BlockPos chest = e.getValue();
            // A trap is checked only with both positions loaded. It is dropped only when the bed
            // and the chest are both gone, since a single survivor still lets it fire.
            if (!level.m_46749_(center) || !level.m_46749_(chest)) {
                continue;
            }
            boolean bedGone = !level.m_8055_(center).m_60713_(Blocks.f_50028_);
            boolean chestGone = !level.m_8055_(chest).m_60713_(Blocks.f_50087_);
            if (bedGone && chestGone) {
                trapIt.remove();
                dirty = true;
            }
        }
        // m_77762_ is called once, and only if something was removed.
        if (dirty) {
            data.m_77762_();
        }
    }

    /** A random music disc that differs from the given one, if possible. */
    public static Item randomDiscExcept(Item excluded) {
        Item disc = MUSIC_DISCS[RANDOM.nextInt(MUSIC_DISCS.length)];
        // Up to ten redraws. With 14 discs, all eleven draws hit the excluded disc with
        // probability (1/14)^11, and it is then returned anyway. An item not in the list is never
        // matched, so the first draw stands.
        for (int attempt = 0; attempt < 10 && disc == excluded; attempt++) {
            disc = MUSIC_DISCS[RANDOM.nextInt(MUSIC_DISCS.length)];
        }
        return disc;
    }

    /** A ground spot 100 to 200 blocks from the given position. */
    public static BlockPos randomFarSpot(ServerLevel level, BlockPos around) {
        // Twelve tries at 100 to 200 blocks; findGround rejects unloaded chunks, so at that range
        // tries can fail and the result can be null.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double dist = 100 + RANDOM.nextDouble() * 100;
            BlockPos spot = findGround(level, (int) (around.m_123341_() + Math.cos(angle) * dist),
                    (int) (around.m_123343_() + Math.sin(angle) * dist));
            if (spot != null) {
                return spot;
            }
        }
        return null;
    }

    /**
     * Sets the timestamp and the flag together, so every entity tagged here is both expired by
     * checkDespawns and identifiable by its flag.
     */
    private static void tagDespawn(Entity entity, ServerLevel level, String flag) {
        CompoundTag data = entity.getPersistentData();
        data.m_128356_("re_despawn", despawnTime(level));
        data.m_128379_(flag, true);
    }

    /** Throws an item above a block so it pops into the world with a hop. */
    public static void popItem(ServerLevel level, BlockPos pos, ItemStack stack) {
        // Lands within ±0.75 blocks of the block's center on x and z, 0.3 above its base, with
        // 0.15 upward velocity and up to ±0.05 sideways.
        ItemEntity entity = new ItemEntity(level,
                pos.m_123341_() + 0.5 + (RANDOM.nextDouble() - 0.5) * 1.5,
                pos.m_123342_() + 0.3,
                pos.m_123343_() + 0.5 + (RANDOM.nextDouble() - 0.5) * 1.5, stack);
        entity.m_32010_(15);
        entity.m_20334_(RANDOM.nextDouble() * 0.1 - 0.05, 0.15, RANDOM.nextDouble() * 0.1 - 0.05);
        level.m_7967_(entity);
    }

    private static ServerPlayer nearestPlayer(ServerLevel level, BlockPos pos) {
        ServerPlayer nearest = null;
        double best = Double.MAX_VALUE;
        for (ServerPlayer player : level.m_6907_()) {
            // Squared distance is taken to the block's corner coordinates, not its center. None of
            // trySpawn's player filters apply, a tie keeps the first player found, and an empty
            // level gives null.
            double d = player.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    private static Component requestComponent(Item item, int count) {
        Component name = Component.m_237115_(item.m_5524_());
        // A count of 1 gives the translated name alone; 3 gives "3 x " followed by the name.
        return count > 1 ? Component.m_237113_(count + " x ").m_7220_(name) : name;
    }

    public static void notifyNearby(ServerLevel level, Vec3 pos, double radius, Component message) {
        // With eventMessages off, encounters still spawn; only these chat notices are skipped.
        if (!REConfig.eventMessages.get()) {
            return;
        }
        for (ServerPlayer player : level.m_6907_()) {
            // Squared distances are compared strictly, so radius 48 means under 2304. Players
            // exactly on the edge get nothing.
            if (player.m_20182_().m_82557_(pos) < radius * radius) {
                player.m_213846_(message);
            }
        }
    }

    public static void tell(Player player, Component message) {
        // The same switch as notifyNearby, for a message addressed to a single player.
        if (REConfig.eventMessages.get()) {
            player.m_213846_(message);
        }
    }

    /**
     * The traveler's request is drawn uniformly from these eight items.
     */
    private static final Item[] REQUEST_ITEMS = {
            Items.f_42406_, Items.f_42413_, Items.f_42416_,
            Items.f_42616_, Items.f_42410_, Items.f_42401_,
            Items.f_42402_, Items.f_42454_};
    /**
     * Fourteen discs, drawn uniformly by tickMinstrel and randomDiscExcept.
     */
    private static final Item[] MUSIC_DISCS = {
            Items.f_42752_, Items.f_42701_, Items.f_42702_,
            Items.f_42703_, Items.f_42704_, Items.f_42705_,
            Items.f_42706_, Items.f_42707_, Items.f_42708_,
            Items.f_42709_, Items.f_42710_, Items.f_42711_,
            Items.f_42712_, Items.f_186363_};
    /**
     * Each rescue drops exactly one of these five, picked uniformly.
     */
    private static final Item[] POTTERY_SHERDS = {
            Items.f_279633_, Items.f_279642_,
            Items.f_279634_, Items.f_279583_,
            Items.f_279650_};
    /**
     * The block checkArchaeologistRescue looks for one or two positions above the archaeologist.
     */
    private static final Block BLOCKS_LADDER = Blocks.f_50155_;
}
