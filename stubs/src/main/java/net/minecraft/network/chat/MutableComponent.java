// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String translationKey;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String translationKey, Object[] args) {
        this.text = text;
        this.translationKey = translationKey;
        this.args = args;
    }

    /** Literal text, or the translation key (no language is loaded, as when a key has no translation). */
    @Override public String getContentsString() { return text != null ? text : translationKey; }

    /**
     * A read-only view, whereas the game's getSiblings returns the list itself, which callers can
     * add to.
     */
    @Override public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text)
                && Objects.equals(translationKey, c.translationKey) && Arrays.equals(args, c.args)
                && siblings.equals(c.siblings) && style.equals(c.style);
    }

    @Override public int hashCode() { return Objects.hash(text, translationKey, Arrays.hashCode(args), siblings, style); }

    @Override public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{key='" + translationKey + "', args=" + Arrays.toString(args) + "}")
                + (style.equals(Style.EMPTY) ? "" : "[style=" + style + "]") + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
