/*
 * A beneficial mob effect tinted violet, with no behavior beyond category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class GodolkinEffect extends MobEffect {
    public GodolkinEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x7D4CFF);
    }
}
