// Stand-in for Minecraft's DimensionDataStorage: saved data by name, read from and written to <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /** computeIfAbsent */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = m_164858_(loader, name);
        if (data == null) {
            data = factory.get();
            m_164855_(name, data);
        }
        return data;
    }

    /** get: cached, else read from its file, else null. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData data = cache.get(name);
        if (data == null && Files.exists(file(name))) {
            try {
                data = loader.apply(NbtIo.readCompressed(file(name)).m_128469_("data"));
            } catch (IOException e) {
                // A read error throws here; Minecraft's storage logs it and treats the data as
                // absent.
                throw new UncheckedIOException(e);
            }
            data.m_77760_(false);
            cache.put(name, data);
        }
        return (T) data;
    }

    /** set */
    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** The first index n for which neither the cache nor the folder holds prefix + n. */
    public int freeIndex(String prefix) {
        int n = 0;
        while (cache.containsKey(prefix + n) || Files.exists(file(prefix + n))) n++;
        return n;
    }

    /** save: writes every dirty entry. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            // Only the data tag is written; Minecraft also stores a DataVersion beside it.
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                NbtIo.writeCompressed(root, file(name));
            } catch (IOException e) {
                // A write error throws and ends the loop; Minecraft logs it and saves the rest.
                throw new UncheckedIOException(e);
            }
            data.m_77760_(false);
        });
    }
}
