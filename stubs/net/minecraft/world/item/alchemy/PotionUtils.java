// Stand-in for Minecraft's PotionUtils: the potion kind is kept under "Potion" in the stack's tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    /** setPotion */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.m_41784_().m_128359_("Potion", potion.id);
        return stack;
    }

    /** getPotion: empty when none is set. */
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? Potions.f_43598_ : Potions.BY_ID.getOrDefault(tag.m_128461_("Potion"), Potions.f_43598_);
    }
}
