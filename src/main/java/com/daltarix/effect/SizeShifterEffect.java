/*
 * A beneficial mob effect tinted light blue, adding nothing beyond category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SizeShifterEffect extends MobEffect {
    public SizeShifterEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x77D7FF);
    }
}
