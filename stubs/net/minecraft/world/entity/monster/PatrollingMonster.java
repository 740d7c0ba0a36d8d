// Stand-in for Minecraft's PatrollingMonster.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PatrollingMonster extends Monster {
    private boolean patrolLeader;

    public PatrollingMonster(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** setPatrolLeader */
    public void m_33075_(boolean leader) {
        // Vanilla also sets the patrolling flag here.
        this.patrolLeader = leader;
    }
}
