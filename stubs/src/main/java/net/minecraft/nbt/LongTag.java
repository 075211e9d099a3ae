// Stand-in for Minecraft's net.minecraft.nbt.LongTag
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    /**
     * valueOf never caches, unlike the game's.
     */
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_LONG; }
}
