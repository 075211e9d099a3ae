// Stand-in for Minecraft's net.minecraft.client.gui.Font
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Glyphs are not loaded: every printed character advances a fixed 6 px; formatting codes take no room. */
public class Font {
    static final int GLYPH_ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) i++;
            else chars++;
        }
        return chars * GLYPH_ADVANCE;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** Word wrap to maxWidth: break at spaces, a word longer than a line is cut; '\n' ends a line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) addLine(lines, line);
                line = word;
                while (width(line) > maxWidth && line.length() > 1) {
                    int cut = Math.max(1, maxWidth / GLYPH_ADVANCE);
                    addLine(lines, line.substring(0, cut));
                    line = line.substring(cut);
                }
            }
            addLine(lines, line);
        }
        return lines;
    }

    private static void addLine(List<FormattedCharSequence> lines, String line) {
        lines.add(() -> line);
    }
}
