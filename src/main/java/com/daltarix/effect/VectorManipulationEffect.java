/*
 * A beneficial mob effect tinted bright green, adding nothing beyond its category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class VectorManipulationEffect extends MobEffect {
    public VectorManipulationEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x39F28A);
    }
}
