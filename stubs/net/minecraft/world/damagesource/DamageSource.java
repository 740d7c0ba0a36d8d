// Stand-in for Minecraft's DamageSource: what dealt the damage directly (an arrow, a rocket) and who caused it (its owner).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getDirectEntity */
    public Entity m_7640_() {
        return directEntity;
    }

    /** getEntity: the causing entity, null for a projectile nobody fired. */
    public Entity m_7639_() {
        return causingEntity;
    }
}
