// Stand-in for Minecraft's net.minecraft.world.level.Explosion
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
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
    public float radius() { return radius; }
    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }

    /** Share of sample points on the entity's box that see the explosion centre unblocked. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        double sx = 1.0 / ((box.maxX - box.minX) * 2.0 + 1.0);
        double sy = 1.0 / ((box.maxY - box.minY) * 2.0 + 1.0);
        double sz = 1.0 / ((box.maxZ - box.minZ) * 2.0 + 1.0);
        int seen = 0, total = 0;
        for (double a = 0; a <= 1.0; a += sx) {
            for (double b = 0; b <= 1.0; b += sy) {
                for (double c = 0; c <= 1.0; c += sz) {
                    Vec3 p = new Vec3(Mth.lerp(a, box.minX, box.maxX), Mth.lerp(b, box.minY, box.maxY), Mth.lerp(c, box.minZ, box.maxZ));
                    if (entity.level().clip(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity))
                            .getType() == HitResult.Type.MISS) seen++;
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    /** First stage: rays find the blocks to blow, then entities in reach are hurt and pushed. */
    public void explode() {
        Set<BlockPos> blocks = new LinkedHashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 15.0 * 2.0 - 1.0, dy = j / 15.0 * 2.0 - 1.0, dz = k / 15.0 * 2.0 - 1.0;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx /= len; dy /= len; dz /= len;
                    float power = radius * (0.7F + level.random.nextFloat() * 0.6F);
                    double px = x, py = y, pz = z;
                    for (; power > 0.0F; power -= 0.22500001F) {
                        BlockPos pos = BlockPos.containing(px, py, pz);
                        BlockState state = level.getBlockState(pos);
                        FluidState fluid = state.getFluidState();
                        if (!state.isAir() || !fluid.isEmpty()) {
                            power -= (Math.max(state.getBlock().getExplosionResistance(), fluid.getExplosionResistance()) + 0.3F) * 0.3F;
                        }
                        if (power > 0.0F && !state.isAir()) blocks.add(pos);
                        px += dx * 0.3; py += dy * 0.3; pz += dz * 0.3;
                    }
                }
            }
        }
        toBlow.addAll(blocks);

        float reach = radius * 2.0F;
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        Vec3 center = center();
        for (Entity entity : level.getEntities(source, area)) {
            double dist = Math.sqrt(entity.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            double ex = entity.getX() - x, ey = entity.getEyeY() - y, ez = entity.getZ() - z;
            double elen = Math.sqrt(ex * ex + ey * ey + ez * ez);
            if (elen == 0.0) continue;
            ex /= elen; ey /= elen; ez /= elen;
            double impact = (1.0 - dist) * getSeenPercent(center, entity);
            if (entity instanceof LivingEntity living) {
                living.hurt(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
            Vec3 push = new Vec3(ex * impact, ey * impact, ez * impact);
            ExplosionKnockbackEvent event = new ExplosionKnockbackEvent(level, this, entity, push);
            NeoForge.EVENT_BUS.post(event);
            entity.setDeltaMovement(entity.getDeltaMovement().add(event.getKnockbackVelocity()));
        }
    }

    /** Second stage: sound, particles, blocks removed and fire set. */
    public void finalizeExplosion(boolean spawnParticles) {
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4.0F,
                (1.0F + (level.random.nextFloat() - level.random.nextFloat()) * 0.2F) * 0.7F);
        if (spawnParticles) {
            boolean big = radius >= 2.0F && interactsWithBlocks();
            level.addParticle(big ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION, x, y, z, 1.0, 0.0, 0.0);
        }
        if (interactsWithBlocks()) {
            for (BlockPos pos : toBlow) {
                if (!level.getBlockState(pos).isAir()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) {
                    level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
