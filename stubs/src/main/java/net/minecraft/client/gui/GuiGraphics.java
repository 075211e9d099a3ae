// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/** Paints nothing: records each fill, string, item and tooltip, at screen coordinates after the pose. */
public class GuiGraphics {
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    private Vector3f at(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2));
        Vector3f b = at(Math.max(x1, x2), Math.max(y1, y2));
        fills.add(new Fill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        Vector3f p = at(x, y);
        float scale = pose.last().pose().getScale(new Vector3f()).x;
        texts.add(new Text(text, Math.round(p.x), Math.round(p.y), color, dropShadow, scale));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector3f p = at(x, y);
        items.add(new Item(stack.copy(), Math.round(p.x), Math.round(p.y)));
    }

    /** The stack size in the slot's corner when it is not 1, as the game prints it. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // The game also draws the durability bar and cooldown overlay here; this stub records only
        // the count text.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(List.of(text.getString()), mouseX, mouseY));
    }

    /**
     * The game shows the item's full tooltip lines; this stub records only the hover name.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(List.of(stack.getHoverName().getString()), mouseX, mouseY));
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public record Text(String text, int x, int y, int color, boolean shadow, float scale) {}

    public record Item(ItemStack stack, int x, int y) {}

    public record Tooltip(List<String> lines, int x, int y) {}
}
