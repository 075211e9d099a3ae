// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /**
     * Zero is never shared, unlike the game's valueOf.
     */
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_DOUBLE; }
}
