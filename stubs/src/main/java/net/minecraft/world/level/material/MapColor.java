// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor FIRE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor WATER = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor DEEPSLATE = new MapColor();

    /**
     * These constants hold no id or color, unlike Minecraft's.
     */
    private MapColor() { }
}
