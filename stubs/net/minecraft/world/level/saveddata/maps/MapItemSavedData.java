// Stand-in for Minecraft's MapItemSavedData: the centre and scale of one map.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final byte scale;

    public MapItemSavedData(int centerX, int centerZ, byte scale) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        m_77762_();
    }

    public static MapItemSavedData load(CompoundTag tag) {
        return new MapItemSavedData(tag.m_128451_("xCenter"), tag.m_128451_("zCenter"), (byte) tag.m_128451_("scale"));
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("xCenter", centerX);
        tag.m_128405_("zCenter", centerZ);
        // The scale is written as an int; Minecraft's map data writes it as a byte.
        tag.m_128405_("scale", scale);
        return tag;
    }
}
