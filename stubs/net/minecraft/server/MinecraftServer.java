// Stand-in for Minecraft's MinecraftServer: one overworld, its players, ticks, commands and saving.
package net.minecraft.server;

import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(worldFolder);
    }

    public Path getWorldFolder() {
        return worldFolder;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() {
        return dispatcher;
    }

    /** A player joins, standing on the ground at (x, z). */
    public ServerPlayer addPlayer(String name, int permissionLevel, double x, double z) {
        ServerPlayer player = new ServerPlayer(overworld, name, permissionLevel);
        player.m_6034_(x, ServerLevel.GROUND_Y + 1, z);
        overworld.addNewPlayer(player);
        return player;
    }

    /** One server tick: the level tick events at the current game time, then time moves on. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, overworld));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, overworld));
        overworld.tickTime();
    }

    /** Runs a command as the player; a syntax error is sent back as a failure, as the game does. */
    public CommandSourceStack runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = player.m_20203_();
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
        return source;
    }

    /** Writes the level's saved data to the world folder. */
    public void save() {
        overworld.m_8895_().m_78151_();
    }
}
