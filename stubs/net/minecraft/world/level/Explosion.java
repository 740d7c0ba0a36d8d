// Stand-in for Minecraft's Explosion: its source and the blocks it would break; the caller makes it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Entity source;
    private final List<BlockPos> toBlow;

    public Explosion(Entity source, List<BlockPos> toBlow) {
        this.source = source;
        this.toBlow = new ArrayList<>(toBlow);
    }

    /** getDirectSourceEntity */
    public Entity m_253049_() {
        return source;
    }

    /** getToBlow */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }
}
