// Stand-in for Forge's ForgeRegistry: a map filled when the vanilla holder class (Items, EntityType...) loads.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new LinkedHashMap<>();
    private final Supplier<?> bootstrap;

    public ForgeRegistry(Supplier<?> bootstrap) {
        this.bootstrap = bootstrap;
    }

    public <T extends V> T register(String id, T value) {
        ResourceLocation key = new ResourceLocation(id);
        byKey.put(key, value);
        byValue.put(value, key);
        return value;
    }

    @Override
    public V getValue(ResourceLocation key) {
        bootstrap.get();
        // An unknown name gives null here; Forge gives a defaulted registry's default value, such
        // as air for items.
        return byKey.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        bootstrap.get();
        return byValue.get(value);
    }
}
