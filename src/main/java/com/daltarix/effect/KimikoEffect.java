/*
 * A beneficial mob effect tinted dark red, with no behavior beyond category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class KimikoEffect extends MobEffect {
    public KimikoEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xB01822);
    }
}
