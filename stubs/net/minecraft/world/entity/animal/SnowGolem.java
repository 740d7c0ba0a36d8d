// Stand-in for Minecraft's SnowGolem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class SnowGolem extends Mob {
    private boolean pumpkin = true;

    public SnowGolem(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void m_29936_(boolean pumpkin) {
        this.pumpkin = pumpkin;
    }
}
