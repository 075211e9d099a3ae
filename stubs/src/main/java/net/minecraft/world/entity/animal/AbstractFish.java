// Stand-in for Minecraft's net.minecraft.world.entity.animal.AbstractFish
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, while Minecraft's AbstractFish extends WaterAnimal.
 */
public abstract class AbstractFish extends PathfinderMob {
    protected AbstractFish(EntityType<? extends AbstractFish> type, Level level) {
        super(type, level);
    }

    /** Fish swim: no gravity while in water. */
    @Override
    protected double getDefaultGravity() { return isInWater() ? 0.0 : super.getDefaultGravity(); }

    @Override
    public boolean canBreatheUnderwater() { return true; }
}
