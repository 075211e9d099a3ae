// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private final double baseDamage = 2.0;
    protected boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    /** Flies by its motion; the first living entity on the way (not the owner) is hit, a solid block stops it. */
    @Override
    public void tick() {
        super.tick();
        if (inGround || isRemoved()) return;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        double len = motion.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.1));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(motion.scale((double) i / steps));
            if (!noPhysics && level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolid()) {
                setPos(p.x, p.y, p.z);
                setDeltaMovement(Vec3.ZERO);
                inGround = true;
                return;
            }
            for (Entity e : level().getEntities(this, getBoundingBox().move(p.subtract(position())).inflate(0.3),
                    e -> e instanceof LivingEntity && e.isAlive() && e != getOwner())) {
                setPos(p.x, p.y, p.z);
                onHitEntity(e);
                return;
            }
        }
        setPos(to.x, to.y, to.z);
        // The game also slows an arrow in flight by 0.99 a tick (more in water); only gravity
        // applies here.
        setDeltaMovement(motion.add(0.0, -getGravity(), 0.0));
    }

    /** Hurts by the base damage per block a tick of speed; a hurt target is pushed along, one not hurt stops it. */
    protected void onHitEntity(Entity target) {
        Vec3 motion = getDeltaMovement();
        // Damage is not rounded up here, unlike the game, which takes Mth.ceil: a speed of 2.9
        // gives 5.8 here but 6 there, and critical arrows get no bonus.
        float damage = (float) (motion.length() * baseDamage);
        Entity owner = getOwner();
        DamageSource source = level().damageSources().arrow(this, owner != null ? owner : this);
        if (target.hurt(source, damage)) {
            if (target instanceof LivingEntity living) {
                Vec3 push = motion.multiply(1.0, 0.0, 1.0).normalize().scale(0.6);
                if (push.lengthSqr() > 0.0) living.push(push.x, 0.1, push.z);
            }
            discard();
        } else if (!isRemoved()) {
            setDeltaMovement(Vec3.ZERO);
            inGround = true;
        }
    }
}
