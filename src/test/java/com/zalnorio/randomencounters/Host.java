package com.zalnorio.randomencounters;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Starts the mod on the stand-in host the way the example does, with one player at the origin. */
final class Host {
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;

    Host(Path world, int permissionLevel, Dist dist) {
        server = new MinecraftServer(world);
        ModLoader.load(server, dist);
        level = server.m_129783_();
        player = server.addPlayer("Tester", permissionLevel, 0.5, 0.5);
    }

    Host(Path world) {
        this(world, 4, Dist.DEDICATED_SERVER);
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** The command's feedback, as text. */
    List<String> run(String command) {
        CommandSourceStack source = server.runCommand(player, command);
        return source.feedback.stream().map(Component::getString).toList();
    }

    /** Entities carrying a persistent-data flag. */
    List<Entity> flagged(String flag) {
        List<Entity> out = new java.util.ArrayList<>();
        level.m_8583_().forEach(e -> {
            if (e.getPersistentData().m_128471_(flag)) out.add(e);
        });
        return out;
    }

    static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }
}
