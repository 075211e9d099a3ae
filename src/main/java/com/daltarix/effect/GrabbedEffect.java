/*
 * A harmful mob effect tinted pale yellow, adding nothing beyond its category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class GrabbedEffect extends MobEffect {
    public GrabbedEffect() {
        super(MobEffectCategory.HARMFUL, 0xF0D06A);
    }
}
