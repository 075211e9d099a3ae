/*
 * A beneficial mob effect tinted light gray, with no behavior beyond category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ViltrumiteEffect extends MobEffect {
    public ViltrumiteEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xB7B7B7);
    }
}
