// Stand-in for Minecraft's net.minecraft.world.entity.Mob
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = createNavigation(level);
    }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean isNoAi() { return noAi; }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    /**
     * The flag is ignored, while the game stores it in synced entity data and isAggressive reads
     * it back.
     */
    public void setAggressive(boolean aggressive) { }

    /** A mob without AI stays where it is: no steering, no gravity, no motion (as the game's NoAI). */
    @Override
    public void aiStep() {
        if (!noAi) super.aiStep();
    }

    @Override
    protected void serverAiStep() {
        navigation.tick();
    }
}
