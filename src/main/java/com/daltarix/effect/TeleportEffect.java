/*
 * A beneficial mob effect tinted violet, adding nothing beyond its category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class TeleportEffect extends MobEffect {
    public TeleportEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x7A3CFF);
    }
}
