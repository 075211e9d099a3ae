// Stand-in for Minecraft's net.minecraft.world.level.Explosion
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = interaction;
        this.damageSource = level.damageSources().explosion(source, source);
    }

    public Vec3 center() { return new Vec3(x, y, z); }
    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }

    /** First stage: the blocks the blast overcomes are chosen; entities within twice the radius are hurt (living
     *  ones) and pushed, both less with distance, unless a solid block stands between them and the centre. */
    public void explode() {
        Vec3 center = center();
        int r = Mth.ceil(radius);
        BlockPos middle = BlockPos.containing(x, y, z);
        // Blocks are picked from a cube by plain distance, with no rays, randomness or shielding
        // by blocks between, unlike the real explosion.
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = middle.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    // The blast's strength there: 4 per block of radius left at that distance from the centre.
                    double strength = 4.0 * (radius - pos.getCenter().distanceTo(center));
                    if (!state.isAir() && strength > state.getBlock().getExplosionResistance()) toBlow.add(pos);
                }
            }
        }

        double reach = radius * 2.0;
        for (Entity entity : level.getEntities(source, new AABB(center, center).inflate(reach))) {
            Vec3 body = entity.getBoundingBox().getCenter();
            double falloff = 1.0 - body.distanceTo(center) / reach;
            Vec3 away = body.subtract(center).normalize();
            if (falloff <= 0.0 || away == Vec3.ZERO) continue;
            BlockHitResult hit = level.clip(new ClipContext(body, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            if (hit.getType() != HitResult.Type.MISS && !hit.getBlockPos().equals(middle)) continue;
            // Damage falls linearly with distance and ignores exposure, where the real formula
            // scales by exposure with a squared term.
            if (entity instanceof LivingEntity living) living.hurt(damageSource, (float) (2.0 * reach * falloff));
            ExplosionKnockbackEvent event = new ExplosionKnockbackEvent(level, this, entity, away.scale(falloff));
            NeoForge.EVENT_BUS.post(event);
            entity.setDeltaMovement(entity.getDeltaMovement().add(event.getKnockbackVelocity()));
        }
    }

    /** Second stage: sound and particle recorded, the chosen blocks removed, fire set on them if asked. */
    public void finalizeExplosion(boolean spawnParticles) {
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.0F, 1.0F);
        if (spawnParticles) level.addParticle(ParticleTypes.EXPLOSION, x, y, z, 0.0, 0.0, 0.0);
        if (!interactsWithBlocks()) return;
        for (BlockPos pos : toBlow) {
            boolean burns = fire && level.getBlockState(pos.below()).isSolid();
            // Each blown block over a solid one turns to fire, where the real explosion lights
            // only a random third; blocks here drop nothing.
            level.setBlock(pos, (burns ? Blocks.FIRE : Blocks.AIR).defaultBlockState(), 3);
        }
    }

    public enum BlockInteraction { KEEP, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
