// Stand-in for Minecraft's Raider.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Raider extends PatrollingMonster {
    public Raider(EntityType<?> type, Level level) {
        super(type, level);
    }
}
