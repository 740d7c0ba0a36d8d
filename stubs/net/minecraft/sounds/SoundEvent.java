// Stand-in for Minecraft's SoundEvent.
package net.minecraft.sounds;

public class SoundEvent {
    final String id;

    SoundEvent(String id) {
        this.id = id;
    }
}
