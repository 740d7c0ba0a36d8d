// Stand-in for Minecraft's JukeboxBlock: holds a jukebox block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Default state carries no has_record value; vanilla's starts false.
 */
public class JukeboxBlock extends Block {
    public static final BooleanProperty f_54254_ = new BooleanProperty("has_record");

    public JukeboxBlock(String id) {
        super(id, FULL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos) {
        return new JukeboxBlockEntity(pos);
    }
}
