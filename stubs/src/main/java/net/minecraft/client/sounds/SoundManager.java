// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** No audio: keeps the sounds playing and records every play and stop request. */
public class SoundManager {
    public final List<Sound> playing = new ArrayList<>();
    public final List<Sound> played = new ArrayList<>();
    public final List<Stop> stops = new ArrayList<>();

    public void play(ResourceLocation sound, SoundSource source) {
        Sound s = new Sound(sound, source);
        playing.add(s);
        played.add(s);
    }

    /** Stops the sounds with that id (all when null) in that source (any when null). */
    public void stop(ResourceLocation sound, SoundSource source) {
        stops.add(new Stop(sound, source));
        playing.removeIf(s -> (sound == null || s.sound().equals(sound)) && (source == null || s.source() == source));
    }

    public record Sound(ResourceLocation sound, SoundSource source) {}

    public record Stop(ResourceLocation sound, SoundSource source) {}
}
