// Stand-in for Minecraft's DyeableArmorItem (leather armour).
package net.minecraft.world.item;

public class DyeableArmorItem extends Item implements DyeableLeatherItem {
    public DyeableArmorItem(int maxDamage) {
        super(1, maxDamage);
    }
}
