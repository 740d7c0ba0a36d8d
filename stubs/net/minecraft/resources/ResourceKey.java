// Stand-in for Minecraft's ResourceKey: a typed id, one instance per id.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> ResourceKey<T> create(String id) {
        return new ResourceKey<>(new ResourceLocation(id));
    }

    @Override
    public String toString() {
        return "ResourceKey[" + location + "]";
    }
}
