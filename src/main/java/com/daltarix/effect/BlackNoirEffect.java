/*
 * A beneficial mob effect tinted gray, with no behavior beyond category and color.
 */
package com.daltarix.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class BlackNoirEffect extends MobEffect {
    public BlackNoirEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x888888);
    }
}
