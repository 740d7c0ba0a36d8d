// Stand-in for Minecraft's BlockEntity, with Forge's persistent data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class BlockEntity {
    private final BlockPos pos;
    private final CompoundTag persistentData = new CompoundTag();
    protected final NonNullList<ItemStack> items;

    protected BlockEntity(BlockPos pos, int slots) {
        this.pos = pos;
        this.items = NonNullList.m_122780_(slots, ItemStack.f_41583_);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** setChanged */
    public void m_6596_() {
    }

    /** getContainerSize */
    public int m_6643_() {
        return items.size();
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    /** clearContent */
    public void m_6211_() {
        java.util.Collections.fill(items, ItemStack.f_41583_);
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        // Stored as given; the game's containers also cap the count and mark themselves changed.
        items.set(slot, stack);
    }
}
