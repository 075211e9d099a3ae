// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Keys compare by identity here; Minecraft's compares name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract Collection<T> getPossibleValues();

    @Override public String toString() { return "Property{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}"; }
}
