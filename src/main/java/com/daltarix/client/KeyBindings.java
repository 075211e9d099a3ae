/*
 * Declares two client-side key mappings that share one category, defaulting to the R and F
 * keyboard keys.
 */
package com.daltarix.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Loaded only on the client, so server-side code must not reference these fields.
 */
@OnlyIn(Dist.CLIENT)
public class KeyBindings {
    /**
     * The first and last strings are translation keys for the binding name and its category.
     */
    public static final KeyMapping USE_ABILITY = new KeyMapping(
        "key.daltarix.use_ability",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_R,
        "key.categories.daltarix"
    );

    public static final KeyMapping SUPE_FLY = new KeyMapping(
        "key.daltarix.supe_fly",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_F,
        "key.categories.daltarix"
    );
}
