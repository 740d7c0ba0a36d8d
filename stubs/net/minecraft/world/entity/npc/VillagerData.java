// Stand-in for Minecraft's VillagerData.
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerType type, VillagerProfession profession, int level) {
}
