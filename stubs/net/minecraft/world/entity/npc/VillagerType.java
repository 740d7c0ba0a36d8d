// Stand-in for Minecraft's VillagerType: each field is the vanilla type it is named after.
package net.minecraft.world.entity.npc;

public record VillagerType(String name) {
    public static final VillagerType f_35819_ = new VillagerType("desert");
    public static final VillagerType f_35821_ = new VillagerType("plains");
    public static final VillagerType f_35823_ = new VillagerType("snow");
    public static final VillagerType f_35824_ = new VillagerType("swamp");
}
