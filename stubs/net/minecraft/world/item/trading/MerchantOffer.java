// Stand-in for Minecraft's MerchantOffer: what a trader takes and gives.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCost;
    private final ItemStack result;

    /**
     * maxUses, xp and priceMultiplier are ignored here, unlike the game.
     */
    public MerchantOffer(ItemStack baseCost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCost = baseCost;
        this.result = result;
    }

    public ItemStack m_45352_() {
        return baseCost;
    }

    public ItemStack m_45368_() {
        return result;
    }
}
