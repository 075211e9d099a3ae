// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Walks the mob straight toward its goal (a position or an entity); no path search over blocks. */
public class PathNavigation {
    protected final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /**
     * This always returns true and follows the entity each tick, unlike the game, which returns
     * false when it finds no path.
     */
    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        targetPos = entity.position();
        speedModifier = speed;
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
    }

    public void tick() {
        if (targetPos == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            targetPos = targetEntity.position();
        }
        double dx = targetPos.x - mob.getX(), dz = targetPos.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < (targetEntity != null ? 1.5 : 0.5)) {
            if (targetEntity == null) stop();
            return;
        }
        double speed = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * (mob.onGround() ? 1.0 : 0.1);
        mob.setYRot((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f);
        mob.setYHeadRot(mob.getYRot());
        mob.setDeltaMovement(mob.getDeltaMovement().add(dx / dist * speed, 0.0, dz / dist * speed));
    }
}
