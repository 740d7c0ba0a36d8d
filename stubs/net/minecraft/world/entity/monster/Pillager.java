// Stand-in for Minecraft's Pillager.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Skips Minecraft's AbstractIllager parent class.
 */
public class Pillager extends Raider {
    public Pillager(EntityType<?> type, Level level) {
        super(type, level);
    }
}
