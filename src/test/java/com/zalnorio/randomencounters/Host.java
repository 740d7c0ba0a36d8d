package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.zalnorio.randomencounters.encounter.EncounterData;
import com.zalnorio.randomencounters.encounter.EncounterManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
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
        // the hand is the last hotbar slot, so rewards added to the inventory land elsewhere
        player.m_150109_().f_35977_ = 8;
    }

    Host(Path world) {
        this(world, 4, Dist.DEDICATED_SERVER);
    }

    /** Players far out keep the chunks up to 300 blocks away loaded, where fireworks shows may be set up. */
    void loadFarChunks() {
        for (int[] at : new int[][]{{150, 150}, {-150, 150}, {150, -150}, {-150, -150}}) server.addPlayer("far", 0, at[0], at[1]);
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

    /** Spawns an encounter of the type with the mod's own spawn path, at ground level (x, z). */
    BlockPos spawn(String type, int x, int z) {
        BlockPos spot = EncounterManager.findSpotAt(level, x, z);
        assertTrue(EncounterManager.spawnType(level, spot, type, player), type);
        return spot;
    }

    /** Right-clicks the entity holding the stack; returns the event. */
    PlayerInteractEvent.EntityInteract click(Entity target, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    PlayerInteractEvent.RightClickBlock clickBlock(BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Chat the player received since the last call, as text. */
    List<String> chat() {
        List<String> out = player.messages.stream().map(Component::getString).toList();
        player.messages.clear();
        return out;
    }

    <T extends Entity> List<T> all(Class<T> type) {
        List<T> out = new java.util.ArrayList<>();
        level.m_8583_().forEach(e -> {
            if (type.isInstance(e)) out.add(type.cast(e));
        });
        return out;
    }

    /** Items lying in the world, by item. */
    int dropped(Item item) {
        return all(ItemEntity.class).stream().filter(e -> e.m_32055_().m_150930_(item)).mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    int held(Item item) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Ticks until the game time is the given one (its tick not yet run). */
    void tickTo(long time) {
        while (level.m_46467_() < time) server.tick();
    }

    EncounterData data() {
        return EncounterManager.data(level);
    }

    static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }
}
