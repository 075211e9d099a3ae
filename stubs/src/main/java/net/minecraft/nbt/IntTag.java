// Stand-in for Minecraft's net.minecraft.nbt.IntTag
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * valueOf never caches, unlike the game's.
     */
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_INT; }
}
