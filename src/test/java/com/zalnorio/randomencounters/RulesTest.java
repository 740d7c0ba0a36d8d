/*
 * Checks REConfig's helpers and the config-editing path. scale must round the multiplied loot
 * count and give at least one, rareLoot must follow the chance at 0 and at 1, and values sent
 * through RENetwork must be clamped to their range or dropped when the type or option does not
 * fit. Each test builds a Host over a temporary world before touching REConfig.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Random;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.network.RENetwork;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {
    @TempDir
    Path world;

    @Test
    void lootScalesRoundsAndNeverDropsBelowOne() {
        new Host(world);
        REConfig.lootMultiplier.set(1.5);
        // 3 × 1.5 = 4.5 must come out as 5, so a half rounds up.
        assertEquals(5, REConfig.scale(3));
        REConfig.lootMultiplier.set(0.0);
        // 3 × 0.0 = 0 must still come out as 1.
        assertEquals(1, REConfig.scale(3));
    }

    @Test
    void rareLootFollowsItsChance() {
        new Host(world);
        // A fixed seed keeps the hundred draws the same on every run.
        Random random = new Random(1);
        REConfig.rareLootChance.set(0.0);
        for (int i = 0; i < 100; i++) assertFalse(REConfig.rareLoot(random));
        REConfig.rareLootChance.set(1.0);
        for (int i = 0; i < 100; i++) assertTrue(REConfig.rareLoot(random));
    }

    /** RENetwork.apply clamps numbers, drops a wrong type or an unknown option. */
    @Test
    void configEditsAreClampedAndChecked() {
        Host host = new Host(world);
        Minecraft.connect(host.player);
        RENetwork.sendSetInt("general.minDist", 500);
        // 500 is above the range of 8 to 128 given in the option's comment, so the top value is
        // kept.
        assertEquals(128, REConfig.minDist.get());
        RENetwork.sendSetDouble("general.chancePerCheck", -1.0);
        assertEquals(0.0, REConfig.chancePerCheck.get());
        RENetwork.sendSetInt("general.eventMessages", 0);
        // An int sent for a boolean option is dropped, and eventMessages keeps its true value.
        assertTrue(REConfig.eventMessages.get());
        RENetwork.sendSetEnum("skirmish.sideA", "minecraft:blaze");
        assertEquals("minecraft:blaze", REConfig.skirmishSideA.get());
        RENetwork.sendSetEnum("skirmish.sideA", "minecraft:pig");
        // minecraft:pig is not accepted for this side, so the blaze set just before stays.
        assertEquals("minecraft:blaze", REConfig.skirmishSideA.get());
    }
}
