/*
 * A beneficial mob effect tinted orange, adding nothing beyond its category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class FirecrackerEffect extends MobEffect {
    public FirecrackerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF6A1A);
    }
}
