// Stand-in for Minecraft's Potion: a named potion kind.
package net.minecraft.world.item.alchemy;

public class Potion {
    final String id;

    Potion(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
