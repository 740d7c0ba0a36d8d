/*
 * Mod entry point: the constructor registers the config and the network channel, then adds
 * REConfig.onModConfig as a listener on the mod event bus.
 */
package com.zalnorio.randomencounters;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.network.RENetwork;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(RandomEncountersMod.MODID)
public class RandomEncountersMod {

    public static final String MODID = "randomencounters";

    public static final Logger LOGGER = LogManager.getLogger();

    public RandomEncountersMod() {
        REConfig.register();
        RENetwork.register();

        // Config events are posted on the mod-specific bus, so the listener is added there rather
        // than on the game-wide bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(REConfig::onModConfig);
    }
}
