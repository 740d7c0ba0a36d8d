// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData data = new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1);

    public Villager(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Vanilla also drops offers on profession change.
     */
    public void m_34375_(VillagerData data) {
        this.data = data;
    }
}
