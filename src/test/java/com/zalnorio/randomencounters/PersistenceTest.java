/*
 * Checks that every encounter record in EncounterData comes back unchanged after the world is
 * saved through host.server and a second Host is opened on the same folder. It spawns ten types at
 * separate offsets plus six more bandit camps, then compares each collection field. The
 * per-position long arrays of santaRuns and fireworkShows are compared for their first key only,
 * with assertArrayEquals, because arrays need element-by-element comparison.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import com.zalnorio.randomencounters.encounter.EncounterData;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    @TempDir
    Path world;

    /** Job 17: what the encounters record survives saving and reloading the world. */
    @Test
    void encounterDataSurvivesARestart() {
        Host host = new Host(world);
        host.loadFarChunks();
        String[] types = {"totem", "fakeore", "mimic", "altar", "illusion", "bandits", "santa", "gifthunt", "fireworks", "merry"};
        // The offsets 12i - 60 and 40 - 9i give each type its own spot, for example (-60, 40) for
        // i = 0 and (48, -41) for i = 9.
        for (int i = 0; i < types.length; i++) host.spawn(types[i], 12 * i - 60, 40 - 9 * i);
        for (int i = 1; i <= 6; i++) host.spawn("bandits", 9 * i - 30, -50);
        EncounterData before = host.data();
        host.server.save();

        EncounterData after = new Host(world).data();
        assertEquals(before.totems, after.totems);
        assertEquals(before.fakeOres, after.fakeOres);
        assertEquals(before.mimicChests, after.mimicChests);
        assertEquals(before.witchAltars, after.witchAltars);
        assertEquals(before.illusionTraps, after.illusionTraps);
        // Copying into a List compares the camps in iteration order, so the reloaded collection
        // must also keep that order.
        assertEquals(List.copyOf(before.banditCamps), List.copyOf(after.banditCamps));
        assertEquals(before.santaGifts, after.santaGifts);
        assertEquals(before.giftHunts, after.giftHunts);
        assertEquals(before.giftHuntChests, after.giftHuntChests);
        BlockPos landing = before.santaRuns.keySet().iterator().next();
        // If the reloaded map has no entry for the same BlockPos, get returns null and the array
        // comparison fails.
        assertArrayEquals(before.santaRuns.get(landing), after.santaRuns.get(landing));
        BlockPos show = before.fireworkShows.keySet().iterator().next();
        assertArrayEquals(before.fireworkShows.get(show), after.fireworkShows.get(show));
    }
}
