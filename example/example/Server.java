package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays the host's part: loads the mod into a stand-in world (run/world) with one operator player, ticks it 20
 * times a second, and runs each line typed on standard input as that player's command, printing the command's
 * feedback and the chat the player receives.
 */
public class Server {
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run/world"));
        ModLoader.load(server, Dist.DEDICATED_SERVER);
        ServerPlayer player = server.addPlayer("Dev", 4, 0.5, 0.5);
        Thread ticker = new Thread(() -> {
            while (true) {
                synchronized (server) {
                    server.tick();
                    printChat(player);
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        System.out.println("Type a command, e.g. /re spawn caravan or /re resetcd; end with Ctrl-D.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            synchronized (server) {
                CommandSourceStack source = server.runCommand(player, line.trim());
                source.feedback.forEach(c -> System.out.println("> " + c.getString()));
                printChat(player);
            }
        }
        synchronized (server) {
            server.save();
        }
    }

    private static void printChat(ServerPlayer player) {
        for (Component c : player.messages) System.out.println("[chat] " + c.getString());
        player.messages.clear();
    }
}
