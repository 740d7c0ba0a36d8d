package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.zalnorio.randomencounters.config.REConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncounterRollTest {
    @TempDir
    Path world;

    /** Only the given type has weight; the next roll is forced. */
    static void only(Host host, String type) {
        REConfig.WEIGHTS.forEach((t, w) -> w.set(t.equals(type) ? 1 : 0));
        host.run("/re resetcd");
    }

    @Test
    void winterTypeRollsWhenItAloneHasWeight() {
        Host host = new Host(world);
        only(host, "polar");
        host.tick(1);
        assertEquals(1, host.flagged("re_polar").size());
    }
}
