// Stand-in for Minecraft's Enchantments: each field is the vanilla enchantment it is named after.
package net.minecraft.world.item.enchantment;

import java.util.List;

public class Enchantments {
    public static final Enchantment f_44965_ = new Enchantment("minecraft:protection");
    public static final Enchantment f_44968_ = new Enchantment("minecraft:blast_protection");
    public static final Enchantment f_44980_ = new Enchantment("minecraft:knockback");
    static final List<Enchantment> ALL = List.of(f_44965_, f_44968_, f_44980_);
}
