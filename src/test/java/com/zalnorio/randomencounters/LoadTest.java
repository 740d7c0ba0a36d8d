/*
 * Checks that starting a Host over an empty temporary world writes randomencounters-server.toml
 * with every REConfig.META key and its comments. It also checks that a hand-written file is read
 * back with out-of-range values pulled to their limits and saved that way. Each test builds a
 * fresh Host over the @TempDir folder, then file() reloads the TOML from disk so the assertions
 * see what was written.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.zalnorio.randomencounters.config.REConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
    @TempDir
    Path world;

    /**
     * Loads from disk on each call, so it shows what the Host wrote to the file rather than the
     * live REConfig values.
     */
    private CommentedFileConfig file() {
        CommentedFileConfig config = CommentedFileConfig.of(world.resolve("serverconfig/randomencounters-server.toml"));
        config.load();
        return config;
    }

    @Test
    void loadingWritesEveryConfigKeyWithItsComment() {
        new Host(world);
        CommentedFileConfig config = file();
        for (String key : REConfig.META.keySet()) assertTrue(config.contains(key), key);
        assertEquals("Minimum distance in blocks from a player\nRange: 8 ~ 128", config.getComment("general.minDist"));
        assertEquals("Reward tuning", config.getComment("rewards"));
    }

    @Test
    void editedValuesAreReadAndOutOfRangeOnesCorrected() throws Exception {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/randomencounters-server.toml"),
                "[general]\nminDist = 30\ncheckIntervalSeconds = 9999\n[rewards]\nlootMultiplier = -2.0\n");
        new Host(world);
        assertEquals(30, REConfig.minDist.get());
        // 9999 must become 600 and -2.0 must become 0.0, so the test requires those as the range
        // limits; the last assertion requires the corrected value to be written back to the file
        // too.
        assertEquals(600, REConfig.checkIntervalSeconds.get());
        assertEquals(0.0, REConfig.lootMultiplier.get());
        assertEquals(600, file().<Integer>get("general.checkIntervalSeconds"));
    }
}
