/*
 * Draws the machine's container screen entirely from filled rectangles and text, with no texture:
 * a framed panel, a vertical gauge each for energy and failure risk, two input slots and one
 * output slot joined by a progress arrow, and the player inventory grid. renderBg places every
 * shape relative to the centred panel origin. renderLabels adds the title and a progress
 * percentage in panel-local coordinates. render layers hover tooltips for the two gauges on top.
 * Every live value is read from the menu's getters on each frame, so the screen keeps no state
 * beyond its size.
 */
package com.daltarix.client.screen;

import com.daltarix.menu.VoughtMachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class VoughtMachineScreen extends AbstractContainerScreen<VoughtMachineMenu> {

    public VoughtMachineScreen(VoughtMachineMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = 176;
        this.imageHeight = 166;
        // Gives 166 - 94 = 72, which puts the inventory label just above the separator line drawn
        // at y + 74.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Centres the 176 by 166 panel in the window; for example, a width of 480 gives x = (480 -
        // 176) / 2 = 152.
        int x = (this.width - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Background
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF0A0F15);
        g.fill(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, 0xFF101722);
        outline(g, x, y, imageWidth, imageHeight, 0xFF00CFFF);
        g.fill(x + 6, y + 5, x + imageWidth - 6, y + 16, 0xFF0D1823);
        g.fill(x + 6, y + 16, x + imageWidth - 6, y + 17, 0xFF004861);

        // Energy bar (left)
        int eX = x + 8, eY = y + 21, eH = 46;
        // The fill colour is green above 50, yellow above 20 up to 50, and red at 20 or below; a
        // value of 35 is yellow.
        drawVerticalBar(g, eX, eY, eH, menu.getEnergyPct(), 0xFF00CFFF,
                menu.getEnergyPct() > 50 ? 0xFF00E676 : menu.getEnergyPct() > 20 ? 0xFFFFD600 : 0xFFFF4D4D);
        g.drawCenteredString(this.font, "FE", eX + 6, eY + eH + 3, 0xFF57D9FF);

        // Failure risk bar (right)
        int rX = x + 156, rY = y + 21, rH = 46;
        // These thresholds run the other way from energy: green below 40, yellow from 40 to 69,
        // and red from 70 up.
        drawVerticalBar(g, rX, rY, rH, menu.getFailureRisk(), 0xFFFF7A1A,
                menu.getFailureRisk() < 40 ? 0xFF00E676 : menu.getFailureRisk() < 70 ? 0xFFFFD600 : 0xFFFF4D4D);
        g.drawCenteredString(this.font, "⚠", rX + 6, rY + rH + 3, 0xFFFF9A4A);

        // Central crafting panel
        g.fill(x + 25, y + 21, x + 151, y + 70, 0xFF0C141D);
        outline(g, x + 24, y + 20, 128, 52, 0xFF173648);
        g.fill(x + 25, y + 29, x + 151, y + 30, 0xFF0F2532);
        g.drawString(this.font, "INPUTS", x + 33, y + 22, 0xFF6FD8FF, false);
        g.drawString(this.font, "OUTPUT", x + 105, y + 22, 0xFF78E49C, false);

        drawMachineSlot(g, x + 56, y + 26, 0xFF266DCB);
        drawMachineSlot(g, x + 56, y + 50, 0xFF266DCB);
        drawMachineSlot(g, x + 116, y + 38, 0xFF20884A);
        g.drawString(this.font, "A", x + 46, y + 31, 0xFF8FD4FF, false);
        g.drawString(this.font, "B", x + 46, y + 55, 0xFF8FD4FF, false);
        g.drawString(this.font, "OUT", x + 113, y + 31, 0xFF95F0B2, false);
        // Scales progress to the 18-pixel arrow; for example, 50 of 200 gives 50 * 18 / 200 = 4
        // pixels. The check for a zero maximum avoids dividing by zero when no recipe is running.
        drawProgressArrow(g, x + 78, y + 45, 18, menu.getMaxProgress() > 0
                ? menu.getProgress() * 18 / menu.getMaxProgress() : 0);

        // Player inventory separator
        g.fill(x + 7, y + 74, x + imageWidth - 7, y + 75, 0xFF00CFFF);
        g.fill(x + 7, y + 75, x + imageWidth - 7, y + 76, 0xFF00374D);

        // Player main inventory
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawInvSlot(g, x + 8 + col * 18, y + 84 + row * 18);

        // Separator
        g.fill(x + 7, y + 138, x + imageWidth - 7, y + 139, 0xFF00CFFF);

        // Hotbar
        for (int col = 0; col < 9; col++)
            drawInvSlot(g, x + 8 + col * 18, y + 142);
    }

    private void drawVerticalBar(GuiGraphics g, int x, int y, int height, int pct, int border, int fill) {
        g.fill(x - 1, y - 1, x + 13, y + height + 1, border);
        g.fill(x, y, x + 12, y + height, 0xFF060D14);
        g.fill(x + 1, y + 1, x + 11, y + height - 1, 0xFF0B1620);
        // The percentage is clamped to 0 to 100 and then scaled over the inner height less 2,
        // using integer division; with a height of 46 and 75 percent, filled = 75 * 44 / 100 = 33.
        int filled = Math.max(0, Math.min(100, pct)) * (height - 2) / 100;
        // The fill is anchored at the bottom of the inner area and grows upward as the value
        // rises.
        if (filled > 0) g.fill(x + 2, y + height - 1 - filled, x + 10, y + height - 2, fill);
    }

    private void drawMachineSlot(GuiGraphics g, int x, int y, int border) {
        g.fill(x - 1, y - 1, x + 17, y + 17, border);
        g.fill(x, y, x + 16, y + 16, 0xFF071018);
        g.fill(x + 1, y + 1, x + 15, y + 15, 0xFF0C1822);
    }
    private void drawInvSlot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF1A2A38);
        g.fill(x, y, x + 16, y + 16, 0xFF08121B);
        g.fill(x + 1, y + 1, x + 15, y + 15, 0xFF0C1722);
    }
    /**
     * Draws a 2-pixel-high shaft of length total, lit up to progress, then a four-column head that
     * grows one pixel taller above and below in each column to form a triangle; the head lights
     * only once progress reaches total.
     */
    private void drawProgressArrow(GuiGraphics g, int x, int y, int total, int progress) {
        g.fill(x, y, x + total, y + 2, 0xFF22394D);
        if (progress > 0) g.fill(x, y, x + progress, y + 2, 0xFF00CFFF);
        for (int i = 0; i < 4; i++) {
            int px = x + total + i;
            int c = progress >= total ? 0xFF00CFFF : 0xFF22394D;
            g.fill(px, y - i, px + 1, y + 2 + i, c);
        }
    }

    /**
     * Draws four one-pixel edges that lie inside the w by h box, so the outline adds nothing to
     * its size.
     */
    private void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Order matters: the dimmed background comes first, super.render then draws renderBg, the
        // slots and the labels, and the item tooltip and gauge tooltips come last so they sit on
        // top.
        renderBackground(g, mouseX, mouseY, partialTick);
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);

        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;
        // The hover box, x + 7 to x + 20 and y + 21 to y + 67 inclusive, matches the energy bar
        // including its one-pixel border.
        if (mouseX >= x + 7 && mouseX <= x + 20 && mouseY >= y + 21 && mouseY <= y + 67) {
            g.renderTooltip(this.font,
                    Component.literal("§eStored FE: " + menu.getEnergyPct() + "%"),
                    mouseX, mouseY);
        }
        if (mouseX >= x + 156 && mouseX <= x + 169 && mouseY >= y + 21 && mouseY <= y + 67) {
            g.renderTooltip(this.font,
                    Component.literal("§cFailure Risk: " + menu.getFailureRisk() + "%"),
                    mouseX, mouseY);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        drawScaledCentered(g, this.title, this.imageWidth / 2, 7, this.imageWidth - 18, 0xFF67DAFF);

        // The coordinates here are relative to the panel, so (90, 57) falls just below the arrow;
        // the percentage shows only while progress is above zero.
        if (menu.getMaxProgress() > 0 && menu.getProgress() > 0) {
            int pct = menu.getProgress() * 100 / menu.getMaxProgress();
            g.drawCenteredString(this.font, pct + "%", 90, 57, 0xFF6AD9FF);
        }
        g.drawString(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0xFF54B4DA, false);
    }

    private void drawScaledCentered(GuiGraphics g, Component text, int centerX, int y, int maxWidth, int color) {
        int textWidth = this.font.width(text);
        if (textWidth <= maxWidth) {
            g.drawCenteredString(this.font, text, centerX, y, color);
            return;
        }

        // Shrinks the title to fit but never below 0.65; a 200-pixel title with a 158-pixel limit
        // gives 0.79. At the 0.65 floor, a very long title can still overflow.
        float scale = Math.max(0.65F, (float) maxWidth / textWidth);
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1.0F);
        // The position is divided by the scale because the pose scale multiplies it back, which
        // keeps the centre and the line in place.
        g.drawCenteredString(this.font, text, (int) (centerX / scale), (int) (y / scale), color);
        g.pose().popPose();
    }
}
