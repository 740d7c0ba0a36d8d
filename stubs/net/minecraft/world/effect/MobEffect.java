// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

/**
 * Only an id; Minecraft's also carries a category and colour.
 */
public class MobEffect {
    final String id;

    MobEffect(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
