// Stand-in for Minecraft's Item: an id, a stack size and a durability.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(int maxStackSize, int maxDamage) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** getDescriptionId */
    public String m_5524_() {
        return "item.minecraft." + ForgeRegistries.ITEMS.getKey(this).m_135815_();
    }

    @Override
    public String toString() {
        // Gives the full namespaced id, where the game's Item gives only the path.
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }
}
