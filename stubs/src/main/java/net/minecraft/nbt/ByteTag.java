// Stand-in for Minecraft's net.minecraft.nbt.ByteTag
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /**
     * valueOf never caches, unlike the game's.
     */
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_BYTE; }
}
