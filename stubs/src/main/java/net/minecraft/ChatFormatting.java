// Stand-in for Minecraft's net.minecraft.ChatFormatting
package net.minecraft;

public enum ChatFormatting {
    DARK_RED('4', 0xAA0000), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), RED('c', 0xFF5555),
    RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() { return color != null; }

    @Override public String toString() { return "\u00a7" + code; }
}
