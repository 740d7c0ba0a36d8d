// Stand-in for Minecraft's ChestBlock: holds a chest block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public class ChestBlock extends Block {
    public ChestBlock(String id) {
        super(id, 0);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos) {
        return new ChestBlockEntity(pos);
    }
}
