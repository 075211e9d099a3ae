// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Strikes on its first tick: living entities in reach get the thunder hit (damage and fire), then it is gone. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    public void setCause(ServerPlayer cause) { this.cause = cause; }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (!visualOnly && level() instanceof ServerLevel serverLevel) {
            for (Entity e : serverLevel.getEntities(this, new AABB(position(), position()).inflate(3.0), Entity::isAlive)) {
                if (e instanceof LivingEntity) e.thunderHit(serverLevel, this);
            }
        }
        discard();
    }
}
