/*
 * Checks the periodic encounter roll: which player it spawns near, which types it may pick, and
 * how the check interval, cooldown, chance and forced interval combine. The tests shape the roll
 * through REConfig values and the /re resetcd command. They then advance the server tick by tick
 * and count flagged entities or camps in EncounterData.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.zalnorio.randomencounters.config.REConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Raider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncounterRollTest {
    @TempDir
    Path world;

    /** Only the given type has weight; the next roll is forced. */
    static void only(Host host, String type) {
        // Every weight is set, so the pick can only fall on the named type; the reset then forces
        // the next check to roll.
        REConfig.WEIGHTS.forEach((t, w) -> w.set(t.equals(type) ? 1 : 0));
        host.run("/re resetcd");
    }

    /** Job 2: forced rolls spawn minDist to maxDist from a live player, never near a spectator. */
    @Test
    void forcedRollSpawnsNearALiveNonSpectatorPlayer() {
        Host host = new Host(world);
        // The spectator stands 2000 blocks out; a traveler spawned near it would fail the distance
        // bound around the Tester player checked below.
        ServerPlayer spectator = host.server.addPlayer("ghost", 0, 2000, 2000);
        spectator.setSpectator(true);
        REConfig.checkIntervalSeconds.set(5);
        for (int roll = 1; roll <= 5; roll++) {
            only(host, "traveler");
            // A 5-second interval is 100 ticks, so each pass runs one forced check and the
            // traveler count grows by exactly one per roll.
            host.tick(100);
            assertEquals(roll, host.flagged("re_traveler").size());
        }
        for (Entity t : host.flagged("re_traveler")) {
            double d = Math.sqrt(t.m_20275_(0.5, t.m_20186_(), 0.5));
            assertTrue(d >= REConfig.minDist.get() - 2.2 && d <= REConfig.maxDist.get() + 2.2, "distance " + d);
        }
    }

    @Test
    void winterTypeRollsWhenItAloneHasWeight() {
        Host host = new Host(world);
        only(host, "polar");
        host.tick(1);
        assertEquals(1, host.flagged("re_polar").size());
    }

    @Test
    void rollsAreGatedByCooldownAndChanceUntilForced() {
        Host host = new Host(world);
        REConfig.checkIntervalSeconds.set(5);
        REConfig.cooldownMinutes.set(1);
        REConfig.forcedIntervalMinutes.set(2);
        REConfig.chancePerCheck.set(1.0);
        only(host, "traveler");
        // A one-minute cooldown is 1200 ticks, so no second traveler may come before game time
        // 1200; with chance 1.0 the one tick after that brings it.
        host.tickTo(1200);
        assertEquals(1, host.flagged("re_traveler").size());
        host.tick(1);
        assertEquals(2, host.flagged("re_traveler").size());
        REConfig.chancePerCheck.set(0.0);
        // With chance 0 only the two-minute forced interval spawns; e.g. 1200 + 2400 = 3600 is
        // where the third traveler appears, one tick after tickTo stops.
        host.tickTo(1200 + 2400);
        assertEquals(2, host.flagged("re_traveler").size());
        host.tick(1);
        assertEquals(3, host.flagged("re_traveler").size());
    }

    @Test
    void noEncounterSpawnsWhereItRains() {
        Host host = new Host(world);
        host.level.setRaining(true);
        only(host, "traveler");
        // The forced roll on this tick finds no spot in the rain, and the command's answer
        // confirms it.
        host.tick(1);
        assertEquals(java.util.List.of("No suitable spot found"), host.run("/re spawn traveler"));
        assertTrue(host.flagged("re_traveler").isEmpty());
    }

    @Test
    void hostileToggledTypesAndNightRules() {
        Host host = new Host(world);
        only(host, "bandits");
        host.level.setDifficulty(Difficulty.PEACEFUL);
        // On peaceful difficulty the forced roll is spent without a camp; a camp here would break
        // the empty checks below.
        host.tick(1);
        REConfig.hostileEncounters.set(false);
        host.level.setDifficulty(Difficulty.NORMAL);
        host.run("/re resetcd");
        // Each later phase resets the cooldown and runs 600 more ticks; no camp may appear until
        // hostile encounters and the bandits type are both on again.
        host.tickTo(601);
        assertTrue(host.data().banditCamps.isEmpty());
        REConfig.hostileEncounters.set(true);
        REConfig.ENABLED.get("bandits").set(false);
        host.run("/re resetcd");
        host.tickTo(1201);
        assertTrue(host.data().banditCamps.isEmpty());
        REConfig.ENABLED.get("bandits").set(true);
        host.run("/re resetcd");
        host.tickTo(1801);
        assertEquals(1, host.data().banditCamps.size());

        only(host, "ambush");
        host.tickTo(2401);
        // By day the ambush must add no raiders; the at most three counted are the camp's bandits.
        assertTrue(host.all(Raider.class).size() <= 3, "only the camp's bandits by day");
        // Day time 14000 is used for the night case of the ambush rule.
        host.level.setDayTime(14000);
        host.run("/re resetcd");
        host.tickTo(3001);
        assertTrue(host.all(Raider.class).size() > 3);
    }
}
