// Stand-in for Minecraft's Enchantment.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    public final String id;

    Enchantment(String id) {
        this.id = id;
    }
}
