// Stand-in for Minecraft's SimpleParticleType.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    final String id;

    /**
     * The game's constructor takes an override-limiter flag, not an id.
     */
    SimpleParticleType(String id) {
        this.id = id;
    }
}
