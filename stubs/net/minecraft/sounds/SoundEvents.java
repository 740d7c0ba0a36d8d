// Stand-in for Minecraft's SoundEvents: each field is the vanilla sound it is named after; sounds are not played.
package net.minecraft.sounds;

/**
 * Each event holds its id as a plain string, whereas Minecraft's SoundEvent holds a
 * ResourceLocation and a hearing range and its fields come from the sound registry.
 */
public class SoundEvents {
    public static final SoundEvent f_11731_ = new SoundEvent("minecraft:entity.witch.celebrate");
    public static final SoundEvent f_11852_ = new SoundEvent("minecraft:entity.endermite.ambient");
    public static final SoundEvent f_11868_ = new SoundEvent("minecraft:entity.evoker.prepare_summon");
    public static final SoundEvent f_11871_ = new SoundEvent("minecraft:entity.experience_orb.pickup");
    public static final SoundEvent f_11874_ = new SoundEvent("minecraft:block.fire.extinguish");
    public static final SoundEvent f_11913_ = new SoundEvent("minecraft:entity.generic.explode");
    public static final SoundEvent f_11919_ = new SoundEvent("minecraft:entity.ghast.ambient");
    public static final SoundEvent f_11932_ = new SoundEvent("minecraft:entity.firework_rocket.launch");
    public static final SoundEvent f_11934_ = new SoundEvent("minecraft:entity.firework_rocket.twinkle");
    public static final SoundEvent f_12090_ = new SoundEvent("minecraft:entity.lightning_bolt.thunder");
    public static final SoundEvent f_12143_ = new SoundEvent("minecraft:block.note_block.bell");
    public static final SoundEvent f_12275_ = new SoundEvent("minecraft:entity.player.levelup");
    public static final SoundEvent f_12478_ = new SoundEvent("minecraft:entity.snow_golem.ambient");
    public static final SoundEvent f_12503_ = new SoundEvent("minecraft:entity.villager.celebrate");
    public static final SoundEvent f_12506_ = new SoundEvent("minecraft:entity.tnt.primed");
    public static final SoundEvent f_12548_ = new SoundEvent("minecraft:entity.witch.ambient");
    public static final SoundEvent f_12630_ = new SoundEvent("minecraft:block.chest.open");
    public static final SoundEvent f_144243_ = new SoundEvent("minecraft:block.amethyst_block.chime");
    public static final SoundEvent f_215776_ = new SoundEvent("minecraft:ambient.cave");
}
