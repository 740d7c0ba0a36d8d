// Stand-in for Minecraft's JukeboxBlockEntity: one record slot and whether it plays.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class JukeboxBlockEntity extends BlockEntity {
    private boolean playing;

    public JukeboxBlockEntity(BlockPos pos) {
        super(pos, 1);
    }

    /** startPlaying */
    public void m_271687_() {
        playing = true;
    }

    /** Whether a record is in and playing. */
    public boolean isPlaying() {
        return playing && !m_8020_(0).m_41619_();
    }
}
