/*
 * Checks each type in EncounterManager.TYPES end to end through the /re spawn command. The command
 * must reply with the spawned message, the player must get chat with no raw translation key, and
 * something must remain: a pending santa run or firework show, a non-player entity, or blocks that
 * differ from freshly generated ground. changedBlocks finds such blocks by building a second
 * ServerLevel in a scratch folder as the untouched reference. Two more tests check where the
 * dinner guests stand and that every config label and tab key has English text.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.encounter.EncounterData;
import com.zalnorio.randomencounters.encounter.EncounterManager;

import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class SpawnTypesTest {
    @TempDir
    Path world;

    /**
     * Gives the parameterized test one run per entry of TYPES.
     */
    static Stream<String> types() {
        return Stream.of(EncounterManager.TYPES);
    }

    /** Blocks within 48 of the origin, y 55 to 75, that differ from the generated ground. */
    private static int changedBlocks(ServerLevel level, Path scratch) {
        // The reference level uses its own folder, so it holds only generated ground and none of
        // the test's changes.
        ServerLevel fresh = new ServerLevel(scratch);
        int changed = 0;
        // 97 × 97 columns times 21 heights is 197,589 block comparisons per call.
        for (int x = -48; x <= 48; x++)
            for (int z = -48; z <= 48; z++)
                for (int y = 55; y <= 75; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (level.m_8055_(p).m_60734_() != fresh.m_8055_(p).m_60734_()) changed++;
                }
        return changed;
    }

    /** Job 5 and 19: each type builds something and tells the player, in English. */
    @ParameterizedTest
    @MethodSource("types")
    void eachTypeBuildsAndTellsNearbyPlayers(String type) {
        Host host = new Host(world);
        host.loadFarChunks();
        // The command's only reply must be the spawned message with the type name filled in.
        assertEquals(List.of(Host.text("re.command.spawned", Component.m_237113_(type))), host.run("/re spawn " + type + " 10"));
        List<String> chat = host.chat();
        assertFalse(chat.isEmpty(), type);
        // A line that contains re. means a translation key reached the player untranslated; the
        // next statement applies the same check to the names read from each entity.
        chat.forEach(line -> assertFalse(line.contains("re."), line));
        host.all(net.minecraft.world.entity.Entity.class).stream().filter(e -> e.m_7770_() != null)
                .forEach(e -> assertFalse(e.m_7770_().getString().startsWith("re."), e.m_7770_().getString()));
        EncounterData data = host.data();
        // A pending santa run or firework show is enough by itself; otherwise a non-player entity
        // or a changed block must exist.
        boolean recorded = !data.santaRuns.isEmpty() || !data.fireworkShows.isEmpty();
        long entities = host.all(net.minecraft.world.entity.Entity.class).stream().filter(e -> !(e instanceof Player)).count();
        // Because || short-circuits, the costly changedBlocks scan runs only when the first two
        // checks both fail.
        assertTrue(recorded || entities > 0 || changedBlocks(host.level, world.resolve("scratch")) > 0, type);
    }

    @Test
    void dinnerGuestsStandClearOfTheLitCampfire() {
        Host host = new Host(world);
        BlockPos campfire = host.spawn("dinner", 10, 0).m_122013_(2);
        assertTrue(host.level.m_8055_(campfire).m_60713_(Blocks.f_50683_));
        // No guest found by the re_dinner_guest flag may stand exactly on the campfire position.
        host.flagged("re_dinner_guest").forEach(guest -> assertFalse(guest.m_20183_().equals(campfire)));
    }

    /** Job 19: the config labels and tabs all have English text. */
    @Test
    void configLabelsAndTabsAreTranslated() {
        new Host(world);
        Language lang = Language.getInstance();
        // Each key is re.config. plus a META key or a tab name; if getOrDefault gives back text
        // that still starts with re., that key has no translation.
        Stream.concat(REConfig.META.keySet().stream(), Stream.of("title", "tooltip", "loading", "noedit", "tab.general",
                "tab.encounters", "tab.weights", "tab.skirmish", "tab.rewards"))
                .forEach(key -> assertFalse(lang.getOrDefault("re.config." + key).startsWith("re."), key));
    }
}
