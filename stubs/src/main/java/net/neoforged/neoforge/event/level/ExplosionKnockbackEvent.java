// Stand-in for NeoForge's net.neoforged.neoforge.event.level.ExplosionKnockbackEvent
package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;

public class ExplosionKnockbackEvent extends Event {
    private final Level level;
    private final Entity entity;
    private Vec3 knockbackVelocity;

    /**
     * Drops the explosion, and level has no getter, unlike NeoForge's getExplosion() and
     * getLevel().
     */
    public ExplosionKnockbackEvent(Level level, Explosion explosion, Entity entity, Vec3 knockbackVelocity) {
        this.level = level;
        this.entity = entity;
        this.knockbackVelocity = knockbackVelocity;
    }

    public Entity getAffectedEntity() { return entity; }
    public Vec3 getKnockbackVelocity() { return knockbackVelocity; }
    public void setKnockbackVelocity(Vec3 v) { this.knockbackVelocity = v; }
}
