// Stand-in for Minecraft's FluidState: empty unless the block is a fluid; a fluid block here is always a source.
package net.minecraft.world.level.material;

public class FluidState {
    private final boolean empty;

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return empty;
    }

    /** isSource */
    public boolean m_76170_() {
        return !empty;
    }
}
