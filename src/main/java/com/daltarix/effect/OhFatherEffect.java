/*
 * A beneficial mob effect tinted gold, adding nothing beyond its category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class OhFatherEffect extends MobEffect {
    public OhFatherEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xD7A14A);
    }
}
