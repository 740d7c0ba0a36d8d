// Stand-in for Forge's mod loading: finds mods through META-INF/mods.toml, constructs them, registers their
// subscribers, loads their server configs from <world>/serverconfig/ and builds the command tree.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private ModLoader() {
    }

    /** Loads every mod on the classpath into the server; client-only subscribers only for Dist.CLIENT. */
    public static void load(MinecraftServer server, Dist dist) {
        MinecraftForge.EVENT_BUS.clear();
        try {
            ClassLoader cl = ModLoader.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                CommentedConfig toml;
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(r);
                }
                List<Class<?>> classes = scan(url, cl);
                for (Config mod : toml.<List<Config>>get("mods")) {
                    loadMod(mod.get("modId"), classes, server, dist);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommandDispatcher()));
    }

    private static void loadMod(String modId, List<Class<?>> classes, MinecraftServer server, Dist dist) throws ReflectiveOperationException, IOException {
        EventBus modBus = FMLJavaModLoadingContext.get().begin();
        ModLoadingContext.get().configs.clear();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) c.getDeclaredConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(dist)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        for (ModConfig config : ModLoadingContext.get().configs) {
            // Only server configs are loaded; Forge also loads common configs, and client configs
            // on the client, from the game's config folder.
            if (config.getType() != ModConfig.Type.SERVER) continue;
            Path file = server.getWorldFolder().resolve("serverconfig").resolve(config.getFileName());
            Files.createDirectories(file.getParent());
            // The file is not watched; Forge reloads an edited server config and posts
            // ModConfigEvent.Reloading, which never happens here.
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
            data.load();
            config.setConfigData(data);
            data.save();
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** Every class beside the mods.toml, in its folder or jar. */
    private static List<Class<?>> scan(URL modsToml, ClassLoader cl) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, cl));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot be loaded holds no subscriber
            }
        }
        return classes;
    }
}
