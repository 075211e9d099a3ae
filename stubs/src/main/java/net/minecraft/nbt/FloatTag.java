// Stand-in for Minecraft's net.minecraft.nbt.FloatTag
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    /**
     * Zero is never shared, unlike the game's valueOf.
     */
    public static FloatTag valueOf(float v) { return new FloatTag(v); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_FLOAT; }
}
