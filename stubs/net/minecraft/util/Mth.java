// Stand-in for Minecraft's Mth math helpers.
package net.minecraft.util;

public class Mth {
    /** clamp */
    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }
}
