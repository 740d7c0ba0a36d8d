/*
 * Drives the timed encounters forward with host ticks and checks what each one does once its
 * conditions are met. The illusion trap and witch altar wait for a close player, the archaeologist
 * rewards, the necromancer raises zombies only near a player, skirmish sides fight and then wind
 * down, santa's gift and the gift hunt expire, the firework show ends, and snowmen regain their
 * target while lost totems drop out of EncounterData. Each test spawns with host.spawn, places
 * host.player through m_6034_, and advances time with tick or tickTo before reading entities,
 * blocks, chat and EncounterData.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.encounter.EncounterManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoryTickTest {
    @TempDir
    Path world;

    @Test
    void illusionTrapAndWitchAltarWakeOnlyForAPlayerClose() {
        Host host = new Host(world);
        BlockPos bed = host.spawn("illusion", 20, 0);
        BlockPos altar = host.spawn("altar", -20, 0);
        // Before the player is moved, 21 ticks must wake neither the trap nor the altar.
        host.tick(21);
        assertTrue(host.all(Evoker.class).isEmpty() && host.all(Witch.class).isEmpty());
        // The player is put 3 blocks from the bed along one horizontal coordinate; the altar check
        // below uses 6, so both distances must count as close.
        host.player.m_6034_(bed.m_123341_() + 0.5, 64, bed.m_123343_() + 3.5);
        // Reading the chat here drains earlier lines, so the exact-equality check after the ticks
        // sees only the trap's message.
        host.chat();
        host.tick(20);
        assertTrue(host.level.m_8055_(bed).m_60795_() && host.level.m_8055_(bed.m_122029_()).m_60795_());
        // Both the bed block and its m_122029_ neighbour must pass m_60795_, and exactly three
        // evokers must appear.
        assertEquals(3, host.all(Evoker.class).size());
        assertEquals(List.of(Host.text("re.message.illusion")), host.chat());
        host.player.m_6034_(altar.m_123341_() + 0.5, 64, altar.m_123343_() + 6.5);
        host.tick(20);
        List<Witch> witches = host.all(Witch.class);
        assertEquals(2, witches.size());
        // The first witch must hold altar.m_121878_() under re_altar, which links it back to its
        // altar.
        assertEquals(altar.m_121878_(), witches.get(0).getPersistentData().m_128454_("re_altar"));
        // Once triggered, both records must be gone from EncounterData.
        assertTrue(host.data().illusionTraps.isEmpty() && host.data().witchAltars.isEmpty());
    }

    @Test
    void illusionTrapLeavesTheBlockWhereItsChestCouldNotGo() {
        Host host = new Host(world);
        // The spot comes from findSpotAt for (20, 0) before the spawn, and the block placed at its
        // m_122029_ neighbour must still be there after the trap fires.
        BlockPos bed = EncounterManager.findSpotAt(host.level, 20, 0);
        host.level.m_46597_(bed.m_122029_(), Blocks.f_50069_.m_49966_());
        host.spawn("illusion", 20, 0);
        host.player.m_6034_(bed.m_123341_() + 0.5, 64, bed.m_123343_() + 3.5);
        host.tick(20);
        assertTrue(host.level.m_8055_(bed).m_60795_() && host.level.m_8055_(bed.m_122029_()).m_60713_(Blocks.f_50069_));
    }

    @Test
    void archaeologistIsRescuedAndRewards() {
        Host host = new Host(world);
        host.spawn("archaeologist", 10, 0);
        // One tick must be enough for the archaeologist to be marked re_done, drop exactly one of
        // the checked item and send the saved message.
        host.tick(1);
        Entity archaeologist = host.flagged("re_archaeologist").get(0);
        assertTrue(archaeologist.getPersistentData().m_128471_("re_done"));
        assertEquals(1, host.dropped(Items.f_271356_));
        assertTrue(host.chat().contains(Host.text("re.message.archaeologist_saved")));
    }

    @Test
    void necromancerRaisesZombiesOnlyWithAPlayerWithin32() {
        Host host = new Host(world);
        host.spawn("necromancer", 20, 0);
        host.player.m_6034_(100, 64, 100);
        // With the player far off at (100, 100) up to game time 341, no zombie may appear.
        host.tickTo(341);
        assertTrue(host.all(Zombie.class).isEmpty());
        host.player.m_6034_(0.5, 64, 0.5);
        // Back at (0.5, 0.5), 20 ticks must raise exactly two zombies, and the first must target
        // the player.
        host.tick(20);
        List<Zombie> zombies = host.all(Zombie.class);
        assertEquals(2, zombies.size());
        assertEquals(host.player, zombies.get(0).m_5448_());
    }

    @Test
    void skirmishFightsUntilOneSideIsGone() {
        Host host = new Host(world);
        host.spawn("skirmish", 15, 0);
        List<Entity> fighters = host.flagged("re_skirmish");
        assertEquals(REConfig.skirmishCountA.get() + REConfig.skirmishCountB.get(), fighters.size());
        host.tickTo(1000);
        host.tick(1);
        // One minute is 1200 ticks (20 per second × 60), so after ticking at 1000 each fighter's
        // re_despawn must be 1000 plus that lifetime.
        long lifetime = REConfig.travelerLifetimeMinutes.get() * 1200L;
        for (Entity e : fighters) {
            assertEquals(1000 + lifetime, e.getPersistentData().m_128454_("re_despawn"));
            // Each fighter's target must carry a different re_skirmish_side than the fighter
            // itself.
            assertNotEquals(e.getPersistentData().m_128451_("re_skirmish_side"), ((Mob) e).m_5448_().getPersistentData().m_128451_("re_skirmish_side"));
        }
        // Each side-0 fighter gets m_21153_(0), leaving only side 1.
        fighters.stream().filter(e -> e.getPersistentData().m_128451_("re_skirmish_side") == 0).forEach(e -> ((LivingEntity) e).m_21153_(0));
        host.tickTo(1020);
        host.tick(1);
        // Fighters that fail m_6084_ are skipped; each one left must be flagged re_skirmish_over
        // and have its despawn moved before 1020 + 300, within 300 ticks of the check.
        for (Entity e : host.flagged("re_skirmish")) {
            if (!e.m_6084_()) continue;
            assertTrue(e.getPersistentData().m_128471_("re_skirmish_over"));
            assertTrue(e.getPersistentData().m_128454_("re_despawn") < 1020 + 300);
        }
    }

    @Test
    void santaLandsWithAGiftThatExpires() {
        Host host = new Host(world);
        // This is set before the spawn, so the santa run sees a one-minute lifetime.
        REConfig.travelerLifetimeMinutes.set(1);
        host.spawn("santa", 10, 0);
        // By game time 141 santa must have landed: the run record is gone, and a gift position
        // with a time is recorded.
        host.tickTo(141);
        assertTrue(host.data().santaRuns.isEmpty());
        Map.Entry<BlockPos, Long> gift = host.data().santaGifts.entrySet().iterator().next();
        assertTrue(host.level.m_8055_(gift.getKey()).m_60713_(Blocks.f_50087_));
        assertTrue(host.chat().contains(Host.text("re.message.santa_landed")));
        // The gift's map value is used as the time it expires; 21 ticks past that time the block
        // must be gone and the record dropped.
        host.tickTo(gift.getValue() + 21);
        assertTrue(host.level.m_8055_(gift.getKey()).m_60795_());
        assertTrue(host.data().santaGifts.isEmpty());
    }

    @Test
    void giftHuntDeadlineTakesTheRemainingChests() {
        Host host = new Host(world);
        host.spawn("gifthunt", 10, 0);
        List<BlockPos> chests = List.copyOf(host.data().giftHuntChests.keySet());
        // By game time 621 the deadline must have passed: each chest block is gone, no item
        // entities were dropped, and both hunt records are cleared.
        host.tickTo(621);
        chests.forEach(c -> assertTrue(host.level.m_8055_(c).m_60795_()));
        assertTrue(host.all(ItemEntity.class).isEmpty());
        assertTrue(host.data().giftHunts.isEmpty() && host.data().giftHuntChests.isEmpty());
        assertTrue(host.chat().contains(Host.text("re.message.gifthunt_lost")));
    }

    @Test
    void fireworkShowLaunchesHarmlessRocketsThenEnds() {
        Host host = new Host(world);
        host.loadFarChunks();
        host.spawn("fireworks", 10, 0);
        // Index 1 of the show's array is read as the burst count and index 2 as the time the show
        // ends; 21 ticks later there must be between one and that many rockets, each flagged
        // re_show_rocket.
        long[] show = host.data().fireworkShows.values().iterator().next();
        long bursts = show[1];
        host.tickTo(show[2] + 21);
        List<FireworkRocketEntity> rockets = host.all(FireworkRocketEntity.class);
        assertTrue(rockets.size() >= 1 && rockets.size() <= bursts);
        rockets.forEach(r -> assertTrue(r.getPersistentData().m_128471_("re_show_rocket")));
        assertTrue(host.data().fireworkShows.isEmpty());
    }

    @Test
    void snowmenRetargetAndGoneTriggersAreForgotten() {
        Host host = new Host(world);
        host.spawn("snowmen", 10, 0);
        host.spawn("totem", -10, 0);
        SnowGolem golem = host.all(SnowGolem.class).get(0);
        assertEquals(host.player, golem.m_5448_());
        // The golem first targets the player; once its target is cleared with m_6710_(null), it
        // must pick the player again by game time 201.
        golem.m_6710_(null);
        // Overwriting the recorded totem's block with Blocks.f_50016_ must make the totem drop out
        // of EncounterData.
        host.level.m_46597_(host.data().totems.iterator().next(), Blocks.f_50016_.m_49966_());
        host.tickTo(201);
        assertEquals(host.player, golem.m_5448_());
        assertTrue(host.data().totems.isEmpty());
    }
}
