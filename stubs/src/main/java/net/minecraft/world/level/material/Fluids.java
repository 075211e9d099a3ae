// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.FluidTags;

/**
 * Only EMPTY and WATER exist here.
 */
public class Fluids {
    public static final Fluid EMPTY = new Fluid(false, Set.of());
    public static final Fluid WATER = new Fluid(true, Set.of(FluidTags.WATER));
}
