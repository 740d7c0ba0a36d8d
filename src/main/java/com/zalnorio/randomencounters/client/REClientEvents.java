/*
 * On the client, adds a gear button to every inventory screen once it has finished setting up.
 * Pressing the button calls RENetwork.requestSync and then opens REConfigScreen, passing the
 * inventory as its parent.
 */
package com.zalnorio.randomencounters.client;

import com.zalnorio.randomencounters.RandomEncountersMod;
import com.zalnorio.randomencounters.network.RENetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RandomEncountersMod.MODID, value = Dist.CLIENT)
public class REClientEvents {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof InventoryScreen)) return;

        // Places the button 4 px right of a centred 176-wide area, but never closer than 24 px to
        // the right edge; for example, width 400 gives min(292, 376) = 292.
        int x = Math.min((screen.f_96543_ + 176) / 2 + 4, screen.f_96543_ - 24);
        // The top of a centred 166-tall area; for example, height 300 gives y 67.
        int y = (screen.f_96544_ - 166) / 2;
        event.addListener(new GearButton(x, y, btn -> {
            // The sync is requested before the screen opens, and the screen shows a loading text
            // while DATA_VERSION is 0.
            RENetwork.requestSync();
            Minecraft.m_91087_().m_91152_(new REConfigScreen(screen));
        }));
    }
}
