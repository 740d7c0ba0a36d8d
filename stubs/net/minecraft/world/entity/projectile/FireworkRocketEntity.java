// Stand-in for Minecraft's FireworkRocketEntity: a rocket where it is launched; it does not fly.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Entity {
    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.f_20451_, level);
        m_6034_(x, y, z);
    }
}
