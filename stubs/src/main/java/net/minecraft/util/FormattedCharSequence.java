// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Host: the sequence's characters in order (the game feeds them one by one to a FormattedCharSink). */
    String text();
}
