// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public static final int KEY_F = 70;
    public static final int KEY_R = 82;
    public static final int KEY_W = 87;
    public static final int KEY_LCONTROL = 341;
    public static final int MOUSE_BUTTON_RIGHT = 1;

    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int keyCode) {
            return keys.computeIfAbsent(keyCode, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public String toString() {
            // In this stub this gives the type and code, such as KEYSYM:82, unlike Minecraft,
            // whose key prints its name, such as key.keyboard.r.
            return type + ":" + value;
        }
    }
}
