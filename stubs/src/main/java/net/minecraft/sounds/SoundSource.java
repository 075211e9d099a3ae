// Stand-in for Minecraft's net.minecraft.sounds.SoundSource
package net.minecraft.sounds;

/**
 * Omits the game's other categories, such as music and weather.
 */
public enum SoundSource {
    MASTER("master"), BLOCKS("block"),
    HOSTILE("hostile"), NEUTRAL("neutral"), PLAYERS("player");

    private final String name;

    SoundSource(String name) { this.name = name; }
}
