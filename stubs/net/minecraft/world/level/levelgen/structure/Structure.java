// Stand-in for Minecraft's Structure; structures are only positions the caller registers with the level.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
