// Stand-in for Minecraft's net.minecraft.client.KeyMapping
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean isDown;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** A key event as the keyboard/mouse handler delivers it: every mapping bound to the key follows it. */
    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.setDown(held);
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.isDown = false;
        }
    }

    public boolean isDown() {
        return isDown;
    }

    /** Host: press or release, as the game's key press does (KeyMapping.set). */
    public void setDown(boolean value) {
        isDown = value;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
