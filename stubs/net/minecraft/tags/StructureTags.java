// Stand-in for Minecraft's StructureTags: the structure tag the mod searches.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureTags {
    public static final TagKey<Structure> f_215882_ = new TagKey<>(new ResourceLocation("minecraft:eye_of_ender_located"));
}
