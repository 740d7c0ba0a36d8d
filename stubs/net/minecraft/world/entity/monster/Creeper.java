// Stand-in for Minecraft's Creeper: "powered" lives in its saved tag.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private boolean powered;

    public Creeper(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean m_7090_() {
        return powered;
    }

    /**
     * Only powered is saved; Minecraft also saves fuse, explosion radius and ignited state.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (powered) tag.m_128379_("powered", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        powered = tag.m_128471_("powered");
    }
}
