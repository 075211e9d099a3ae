// Stand-in for Minecraft's net.minecraft.client.MouseHandler
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** Host: move the pointer to a position in GUI coordinates. */
    public void moveTo(double guiX, double guiY) {
        xpos = guiX * minecraft.getWindow().getScreenWidth() / minecraft.getWindow().getGuiScaledWidth();
        ypos = guiY * minecraft.getWindow().getScreenHeight() / minecraft.getWindow().getGuiScaledHeight();
    }

    double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
    }

    double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight();
    }

    /** Host: a mouse button goes down/up. An open screen gets the click; otherwise key mappings (attack/use). */
    public void press(int button, boolean down) {
        if (minecraft.screen != null) {
            if (down) minecraft.screen.mouseClicked(guiX(), guiY(), button);
            else minecraft.screen.mouseReleased(guiX(), guiY(), button);
            return;
        }
        KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), down);
    }
}
