/*
 * Runs the /re command through the host's dispatcher as the Host player and compares its text
 * feedback and what it spawned. Each test covers one of these on a fresh world: spawning, the
 * distance bounds, the argument range, unknown types, tab completion, the permission level and the
 * cooldown reset.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.zalnorio.randomencounters.config.REConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    Path world;

    @Test
    void spawnTravelerNearTheOperator() {
        Host host = new Host(world);
        List<String> feedback = host.run("/re spawn traveler");
        assertEquals(List.of(Host.text("re.command.spawned", Component.m_237113_("traveler"))), feedback);
        List<Entity> travelers = host.flagged("re_traveler");
        assertEquals(1, travelers.size());
        // Distance is measured from (0.5, 0.5), where Host adds the player, at the traveler's own
        // height.
        double d = Math.sqrt(travelers.get(0).m_20275_(0.5, travelers.get(0).m_20186_(), 0.5));
        // The 2.2 slack on both bounds covers the snap to a block centre that the next test's
        // comment describes.
        assertTrue(d >= REConfig.minDist.get() - 2.2 && d <= REConfig.maxDist.get() + 2.2, "distance " + d);
    }

    @Test
    void spawnAtDistanceAndItsRange() {
        Host host = new Host(world);
        host.run("/re spawn 20");
        Entity traveler = host.flagged("re_traveler").get(0);
        double d = Math.sqrt(traveler.m_20275_(0.5, traveler.m_20186_(), 0.5));
        // the spot is the block the point falls in, truncated toward zero, and the traveler stands at its centre
        assertTrue(Math.abs(d - 20) < 2.2, "distance " + d);
        // 200 is above the argument's upper bound of 128, so the parser rejects it with its own
        // text and no dog is spawned.
        assertEquals(List.of("Integer must not be more than 128, found 200"), host.run("/re spawn dog 200"));
        assertTrue(host.flagged("re_dog").isEmpty());
    }

    @Test
    void unknownTypeIsRefusedAndTypesAreCompleted() {
        Host host = new Host(world);
        assertEquals(List.of("Unknown type: nosuch"), host.run("/re spawn nosuch"));
        var source = host.player.m_20203_();
        // The input has no leading slash because it goes straight to the dispatcher; "tr" must
        // complete to traveler alone.
        var parse = host.server.getCommandDispatcher().parse("re spawn tr", source);
        var list = host.server.getCommandDispatcher().getCompletionSuggestions(parse).join().getList();
        assertEquals(List.of("traveler"), list.stream().map(s -> s.getText()).toList());
    }

    @Test
    void nonOperatorCannotUseRe() {
        // At permission level 0 the re command is hidden, so the dispatcher reports it as unknown
        // rather than denied.
        Host host = new Host(world, 0, Dist.DEDICATED_SERVER);
        assertEquals(List.of("Unknown or incomplete command"), host.run("/re spawn traveler"));
        assertTrue(host.flagged("re_traveler").isEmpty());
    }

    @Test
    void resetCooldownForcesTheNextRoll() {
        Host host = new Host(world);
        REConfig.WEIGHTS.forEach((type, w) -> w.set(type.equals("traveler") ? 1 : 0));
        // With chance 0 only a forced roll can spawn anything, and traveler is the only type with
        // weight.
        REConfig.chancePerCheck.set(0.0);
        REConfig.checkIntervalSeconds.set(5);
        host.run("/re resetcd");
        // A 5-second check interval is 100 ticks, so 101 ticks let the forced check after the
        // reset run and bring the first traveler.
        host.tick(101);
        assertEquals(1, host.flagged("re_traveler").size());
        // The second reset reports its confirmation, and 100 more ticks, one check interval, bring
        // the second traveler.
        assertEquals(List.of(Host.text("re.command.cooldown_reset")), host.run("/re resetcd"));
        host.tick(100);
        assertEquals(2, host.flagged("re_traveler").size());
    }
}
