// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    private boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    boolean hasRemainingDuration() { return isInfiniteDuration() || duration > 0; }

    /** Merges a newly applied instance of the same effect: a higher amplifier, or the same one lasting longer,
     *  takes over; the display flags follow the new instance. True if anything changed. */
    public boolean update(MobEffectInstance other) {
        // Keeps no weaker, longer effect to restore later and always copies ambient; the game
        // stores such an effect hidden and changes ambient only on an upgrade or a non-ambient
        // newcomer.
        boolean stronger = other.amplifier > amplifier || other.amplifier == amplifier && lastsLonger(other);
        boolean changed = stronger || other.ambient != ambient || other.visible != visible || other.showIcon != showIcon;
        if (stronger) {
            amplifier = other.amplifier;
            duration = other.duration;
        }
        ambient = other.ambient;
        visible = other.visible;
        showIcon = other.showIcon;
        return changed;
    }

    private boolean lastsLonger(MobEffectInstance other) {
        return !isInfiniteDuration() && (other.isInfiniteDuration() || other.duration > duration);
    }

    /** Counts one tick down; returns whether the effect is still running. */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        // Entity and onUpdate are ignored, so the effect's own per-tick action never runs, unlike
        // in the game.
        if (hasRemainingDuration() && !isInfiniteDuration()) duration--;
        return hasRemainingDuration();
    }

    @Override
    public String toString() {
        return effect.value().getClass().getSimpleName() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
