// Stand-in for Minecraft's Block: the few physical traits the mod's checks read.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** Trait bits: air, replaceable (air, water, snow layers), no collision, full sturdy cube, fluid. */
    public static final int AIR = 1, REPLACEABLE = 2, NO_COLLISION = 4, FULL = 8, FLUID = 16;
    public final String id;
    final int traits;
    private final BlockState defaultState;

    public Block(String id, int traits) {
        this.id = id;
        this.traits = traits;
        this.defaultState = new BlockState(this);
    }

    public boolean has(int trait) {
        return (traits & trait) != 0;
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** The block entity this block holds, if any. */
    public BlockEntity newBlockEntity(BlockPos pos) {
        return null;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
