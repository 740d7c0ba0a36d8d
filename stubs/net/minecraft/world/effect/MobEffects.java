// Stand-in for Minecraft's MobEffects: each field is the vanilla effect it is named after.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19594_ = new MobEffect("minecraft:bad_omen");
    public static final MobEffect f_19596_ = new MobEffect("minecraft:speed");
    public static final MobEffect f_19600_ = new MobEffect("minecraft:strength");
    public static final MobEffect f_19607_ = new MobEffect("minecraft:fire_resistance");
    public static final MobEffect f_19609_ = new MobEffect("minecraft:invisibility");
    public static final MobEffect f_19611_ = new MobEffect("minecraft:night_vision");
    public static final MobEffect f_19612_ = new MobEffect("minecraft:hunger");
}
