// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean isSource() { return type.isSource(); }
    public boolean is(TagKey<Fluid> tag) { return type.isIn(tag); }
}
