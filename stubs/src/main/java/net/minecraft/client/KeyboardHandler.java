// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyboardHandler {
    private final Minecraft minecraft;

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host: a key goes down/up. An open screen gets the press; otherwise the key mappings follow the key. */
    public void keyPress(int keyCode, boolean down) {
        if (down && minecraft.screen != null) {
            minecraft.screen.keyPressed(keyCode, 0, 0);
            return;
        }
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(keyCode), down);
    }
}
