// Stand-in for Minecraft's SoundSource.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL
}
