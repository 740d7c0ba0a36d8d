package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.zalnorio.randomencounters.client.GearButton;
import com.zalnorio.randomencounters.client.REConfigScreen;
import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.network.RENetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigEditorTest {
    /** Row 4 of the general tab is hostileEncounters; rows start at y 56 and are 22 high. */
    private static final int HOSTILE_ROW_Y = 56 + 4 * 22 + 10;

    @TempDir
    Path world;

    /** Opens the inventory, clicks the gear button and lets the editor draw once. */
    private Screen openEditor(Host host) {
        Minecraft mc = Minecraft.connect(host.player);
        mc.m_91152_(new InventoryScreen(host.player));
        AbstractWidget gear = (AbstractWidget) mc.f_91080_.m_6702_().stream().filter(w -> w instanceof GearButton).findFirst().orElseThrow();
        mc.f_91080_.m_6375_(gear.m_252754_() + 10, gear.m_252907_() + 10, 0);
        assertInstanceOf(REConfigScreen.class, mc.f_91080_);
        mc.paint(0, 0);
        return mc.f_91080_;
    }

    @Test
    void operatorTogglesASettingThatIsSavedToTheFile() throws Exception {
        Host host = new Host(world, 4, Dist.CLIENT);
        Screen editor = openEditor(host);
        assertTrue(RENetwork.CLIENT_CAN_EDIT);
        int version = RENetwork.DATA_VERSION;
        assertTrue(editor.m_6375_(200, HOSTILE_ROW_Y, 0));
        assertFalse(REConfig.hostileEncounters.get());
        assertTrue(Files.readString(world.resolve("serverconfig/randomencounters-server.toml")).contains("hostileEncounters = false"));
        // the server answers the edit with a sync, so the client's copy holds the new value
        assertTrue(RENetwork.DATA_VERSION > version);
        assertFalse(RENetwork.CLIENT_ENTRIES.stream().filter(e -> e.key().equals("general.hostileEncounters")).findFirst().orElseThrow().b());

        // row 0 is the checkIntervalSeconds slider; a click on its label leaves it as it was
        editor.m_6375_(100, 66, 0);
        editor.m_6348_(100, 66, 0);
        assertEquals(30, REConfig.checkIntervalSeconds.get());
        // dragged to its right end
        editor.m_6375_(300, 66, 0);
        editor.m_7979_(400, 66, 0, 100, 0);
        editor.m_6348_(400, 66, 0);
        assertEquals(600, REConfig.checkIntervalSeconds.get());
        // the skirmish tab's first row cycles forward from its right half
        editor.m_6375_(43 + 3 * 68 + 5, 35, 0);
        editor.m_6375_(350, 66, 0);
        assertEquals("minecraft:pillager", REConfig.skirmishSideA.get());
    }

    @Test
    void nonOperatorEditsChangeNothing() {
        Host host = new Host(world, 0, Dist.CLIENT);
        Screen editor = openEditor(host);
        assertFalse(RENetwork.CLIENT_CAN_EDIT);
        assertFalse(editor.m_6375_(200, HOSTILE_ROW_Y, 0));
        RENetwork.sendSetBool("general.hostileEncounters", false);
        assertTrue(REConfig.hostileEncounters.get());
    }
}
