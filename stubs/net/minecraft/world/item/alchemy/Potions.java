// Stand-in for Minecraft's Potions: each field is the vanilla potion it is named after.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers only nine potions, so any other vanilla potion is unknown here, unlike the game's full
 * registry.
 */
public class Potions {
    static final Map<String, Potion> BY_ID = new LinkedHashMap<>();
    public static final Potion f_43598_ = reg("empty");
    public static final Potion f_43606_ = reg("long_invisibility");
    public static final Potion f_43611_ = reg("long_fire_resistance");
    public static final Potion f_43614_ = reg("strong_swiftness");
    public static final Potion f_43623_ = reg("healing");
    public static final Potion f_43581_ = reg("strong_healing");
    public static final Potion f_43587_ = reg("regeneration");
    public static final Potion f_43588_ = reg("long_regeneration");
    public static final Potion f_43592_ = reg("weakness");

    private static Potion reg(String id) {
        Potion p = new Potion("minecraft:" + id);
        BY_ID.put(p.id, p);
        return p;
    }
}
