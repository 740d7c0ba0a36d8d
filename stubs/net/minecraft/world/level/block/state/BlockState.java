// Stand-in for Minecraft's BlockState: a block with property values, answering the checks the mod makes.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block) {
        this(block, new HashMap<>());
    }

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block b) {
        return block == b;
    }

    /** isAir */
    public boolean m_60795_() {
        return block.has(Block.AIR);
    }

    /** canBeReplaced */
    public boolean m_247087_() {
        return block.has(Block.REPLACEABLE);
    }

    /** isFaceSturdy: full cubes are sturdy on every face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return block.has(Block.FULL);
    }

    /** Whether the block stops movement, as the MOTION_BLOCKING heightmap counts it. */
    public boolean blocksMotion() {
        return !block.has(Block.AIR | Block.REPLACEABLE | Block.NO_COLLISION);
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    /** getValue */
    @SuppressWarnings("unchecked")

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
