// Stand-in for Minecraft's EnchantmentHelper: a book becomes an enchanted book storing one enchantment.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    /** enchantItem: one enchantment, stronger with a higher experience level. */
    public static ItemStack m_220292_(RandomSource random, ItemStack stack, int level, boolean treasure) {
        Enchantment e = Enchantments.ALL.get(random.m_188503_(Enchantments.ALL.size()));
        int lvl = 1 + random.m_188503_(Math.max(1, level / 10));
        if (!stack.m_150930_(Items.f_42517_)) {
            stack.m_41663_(e, lvl);
            return stack;
        }
        ItemStack book = new ItemStack(Items.f_42690_);
        ListTag stored = new ListTag();
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", e.id);
        entry.m_128405_("lvl", lvl);
        stored.add(entry);
        book.m_41784_().m_128365_("StoredEnchantments", stored);
        return book;
    }
}
