// Stand-in for Minecraft's ParticleTypes: each field is the vanilla particle it is named after; particles are not shown.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame");
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:happy_villager");
    public static final SimpleParticleType f_123750_ = new SimpleParticleType("minecraft:heart");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:campfire_cosy_smoke");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:cloud");
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("minecraft:totem_of_undying");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:enchant");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod");
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("minecraft:snowflake");
}
