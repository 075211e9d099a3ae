// Stand-in for Minecraft's net.minecraft.tags.FluidTags
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID_REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "fluid"));
    /**
     * Only water is defined, while the game's FluidTags also has LAVA.
     */
    public static final TagKey<Fluid> WATER = create("water");

    private static TagKey<Fluid> create(String name) {
        return TagKey.create(FLUID_REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
