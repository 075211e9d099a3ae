// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register(MobEffectCategory.BENEFICIAL, 3402751);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register(MobEffectCategory.HARMFUL, 9154528);
    public static final Holder<MobEffect> DIG_SLOWDOWN = register(MobEffectCategory.HARMFUL, 4866583);
    public static final Holder<MobEffect> DAMAGE_BOOST = register(MobEffectCategory.BENEFICIAL, 16762624);
    public static final Holder<MobEffect> JUMP = register(MobEffectCategory.BENEFICIAL, 16646020);
    public static final Holder<MobEffect> CONFUSION = register(MobEffectCategory.HARMFUL, 5578058);
    public static final Holder<MobEffect> REGENERATION = register(MobEffectCategory.BENEFICIAL, 13458603);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register(MobEffectCategory.BENEFICIAL, 9520880);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register(MobEffectCategory.BENEFICIAL, 16750848);
    public static final Holder<MobEffect> WATER_BREATHING = register(MobEffectCategory.BENEFICIAL, 10017472);
    public static final Holder<MobEffect> INVISIBILITY = register(MobEffectCategory.BENEFICIAL, 16185078);
    public static final Holder<MobEffect> BLINDNESS = register(MobEffectCategory.HARMFUL, 2039587);
    public static final Holder<MobEffect> WEAKNESS = register(MobEffectCategory.HARMFUL, 4738376);
    public static final Holder<MobEffect> POISON = register(MobEffectCategory.HARMFUL, 8889187);
    public static final Holder<MobEffect> LEVITATION = register(MobEffectCategory.HARMFUL, 13565951);

    /**
     * Wraps each effect in a holder without registering it, unlike Minecraft, which adds every
     * effect to its built-in mob effect registry.
     */
    private static Holder<MobEffect> register(MobEffectCategory category, int color) {
        return Holder.direct(new MobEffect(category, color));
    }
}
