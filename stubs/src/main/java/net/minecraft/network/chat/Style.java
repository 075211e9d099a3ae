// Stand-in for Minecraft's net.minecraft.network.chat.Style
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** Colour and format flags of a component (immutable). */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    /**
     * Only colour and format flags are kept; the game's Style also carries click and hover events,
     * an insertion and a font.
     */
    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(ChatFormatting color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return new Style(format, formats);
        Set<ChatFormatting> f = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        f.add(format);
        return new Style(color, f);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Style s && color == s.color && formats.equals(s.formats);
    }

    @Override public int hashCode() { return 31 * (color == null ? 0 : color.hashCode()) + formats.hashCode(); }

    @Override public String toString() { return "{color=" + color + ", formats=" + formats + "}"; }
}
