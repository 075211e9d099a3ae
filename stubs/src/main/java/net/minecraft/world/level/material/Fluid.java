// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;
    private final boolean source;
    private final FluidState defaultState;

    Fluid(boolean source, Set<TagKey<Fluid>> tags) {
        this.source = source;
        this.tags = tags;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }
    boolean isSource() { return source; }
    boolean isIn(TagKey<Fluid> tag) { return tags.contains(tag); }
}
