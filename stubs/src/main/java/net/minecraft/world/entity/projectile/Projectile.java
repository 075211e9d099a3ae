// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        return null;
    }

    /** Sets the motion toward (x, y, z) at the given speed, each axis off by up to inaccuracy / 100 at random. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // The spread is uniform on each axis, while the game draws each offset from a triangular
        // distribution.
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                (random.nextDouble() - 0.5) * inaccuracy / 50.0,
                (random.nextDouble() - 0.5) * inaccuracy / 50.0,
                (random.nextDouble() - 0.5) * inaccuracy / 50.0).scale(velocity);
        setDeltaMovement(dir);
        double h = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        setYRot((float) (Math.atan2(dir.x, dir.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(dir.y, h) * (180.0 / Math.PI)));
        yRotO = getYRot();
        xRotO = getXRot();
    }
}
