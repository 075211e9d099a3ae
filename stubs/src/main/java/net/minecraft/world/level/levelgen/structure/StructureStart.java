// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart
package net.minecraft.world.level.levelgen.structure;

/** The stand-in generates no structures, so the invalid start is the only one. */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart();

    public boolean isValid() { return this != INVALID_START; }
}
