// Stand-in for Minecraft's MinecartChest.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * No inventory here, unlike the game's 27-slot chest minecart.
 */
public class MinecartChest extends Entity {
    public MinecartChest(EntityType<?> type, Level level) {
        super(type, level);
    }
}
