// Stand-in for Minecraft's net.minecraft.core.Registry
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation location);

    T get(ResourceKey<T> key);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation location);

    Set<ResourceLocation> keySet();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    @SuppressWarnings("unchecked")
    static <T> T register(Registry<? super T> registry, ResourceLocation location, T value) {
        // Any registry that is not this stub's MappedRegistry fails this cast.
        MappedRegistry<T> r = (MappedRegistry<T>) registry;
        r.register(ResourceKey.create(r.key(), location), value);
        return value;
    }
}
