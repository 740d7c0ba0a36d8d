// Stand-in for Minecraft's MapItem: a filled map whose centre is kept as saved data in the level.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem() {
        super(64, 0);
    }

    /** create: a new map centred, on the grid of its scale, over (x, z). */
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean tracking, boolean unlimited) {
        ItemStack stack = new ItemStack(Items.f_42573_);
        int size = 128 << scale;
        int cx = Math.floorDiv(x + 64, size) * size + size / 2 - 64;
        int cz = Math.floorDiv(z + 64, size) * size + size / 2 - 64;
        int id = ((ServerLevel) level).m_8895_().freeIndex("map_");
        ((ServerLevel) level).m_8895_().m_164855_("map_" + id, new MapItemSavedData(cx, cz, scale));
        stack.m_41784_().m_128405_("map", id);
        return stack;
    }

    /** getSavedData */
    public static MapItemSavedData m_42853_(ItemStack stack, Level level) {
        return ((ServerLevel) level).m_8895_().m_164858_(MapItemSavedData::load, "map_" + stack.m_41784_().m_128451_("map"));
    }
}
