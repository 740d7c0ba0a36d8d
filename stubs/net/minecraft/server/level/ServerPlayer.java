// Stand-in for Minecraft's ServerPlayer: a connected player with a permission level and a game mode.
package net.minecraft.server.level;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

/**
 * Permission and spectator state are plain fields here, unlike Minecraft, which reads the server's
 * op list and the player's game mode.
 */
public class ServerPlayer extends Player {
    private final int permissionLevel;
    private boolean spectator;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        this.permissionLevel = permissionLevel;
    }

    @Override
    protected int m_8088_() {
        return permissionLevel;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
