// Stand-in for Minecraft's Wolf: tame or not.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Wolf extends Mob {
    private boolean tame;

    public Wolf(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    /**
     * Only flips the flag; Minecraft's wolf also changes its max health on taming.
     */
    public void m_7105_(boolean tame) {
        this.tame = tame;
    }
}
