// Stand-in for Minecraft's ItemFrame: a frame on a block face holding one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.f_41583_;

    /**
     * facing is ignored and the frame sits at the block's centre; Minecraft offsets it toward the
     * face it hangs on.
     */
    public ItemFrame(Level level, BlockPos pos, Direction facing) {
        super(EntityType.f_20462_, level);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    public void m_31789_(ItemStack item, boolean update) {
        this.item = item;
    }
}
