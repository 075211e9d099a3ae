/*
 * A beneficial mob effect tinted gray, adding nothing beyond its category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class HomelanderEffect extends MobEffect {
    public HomelanderEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x888888);
    }
}
