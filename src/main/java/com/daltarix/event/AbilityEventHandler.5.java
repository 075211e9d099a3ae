package com.daltarix.event;
import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.config.VCraftConfig;
import com.daltarix.network.ExplosionVfxPacket;
import com.daltarix.network.LaserBeamPacket;
import com.daltarix.network.PlaySoundPacket;
import com.daltarix.network.StopSoundPacket;
import com.daltarix.registry.ModSounds;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {

    private static final Map<UUID, UUID> invincibleGrabbedTarget = new HashMap<>();

    private static void spawnInvincibleFallShockwave(ServerLevel sl, Player player, double radius, float fallDistance) {
        Vec3 origin = player.position().add(0, 0.08D, 0);
        int rings = Math.max(2, Math.min(6, (int)(radius / 3.0D)));

        for (int ring = 1; ring <= rings; ring++) {
            double ringRadius = radius * ring / rings;
            int points = Math.max(24, (int)(ringRadius * 10.0D));
            for (int i = 0; i < points; i++) {
                double angle = 2.0D * Math.PI * i / points;
                double x = origin.x + Math.cos(angle) * ringRadius;
                double z = origin.z + Math.sin(angle) * ringRadius;
                sl.sendParticles(new DustParticleOptions(new Vector3f(0.92f, 0.96f, 1.0f), 1.25f),
                        x, origin.y + 0.05D, z, 1, 0.02D, 0.02D, 0.02D, 0.015D);
            }
        }

        sl.sendParticles(ParticleTypes.SONIC_BOOM, origin.x, origin.y + 0.15D, origin.z,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        sl.sendParticles(ParticleTypes.POOF, origin.x, origin.y + 0.12D, origin.z,
                Math.min(120, 28 + (int)(fallDistance * 2.0D)), radius * 0.18D, 0.08D, radius * 0.18D, 0.18D);
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState()),
                origin.x, origin.y + 0.10D, origin.z, Math.min(150, 40 + (int)(fallDistance * 2.4D)),
                radius * 0.16D, 0.12D, radius * 0.16D, 0.24D);

        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, Math.min(2.0f, 0.75f + fallDistance / 24.0f), 0.55f);
        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.85f, 1.45f);
    }

    private static void spawnInvincibleFlightSonic(ServerLevel sl, Player player, Vec3 look, boolean boosted, double speed) {
        if (player.tickCount % (boosted ? 2 : 5) != 0) return;
        Vec3 base = player.position()
                .add(0, player.getBbHeight() * 0.52D, 0)
                .subtract(look.scale(boosted ? 4.2D : 3.2D));
        double radius = boosted || speed > 1.25D ? 1.35D : 0.75D;
        spawnWhiteSonicCircle(sl, base, look, radius, boosted ? 72 : 42, boosted ? 1.35f : 1.05f);
        if (boosted || speed > 1.25D) {
            if (player.tickCount % 8 == 0) {
                spawnWhiteSonicCircle(sl, base.subtract(look.scale(1.2D)), look, radius * 1.45D, 88, 1.45f);
            }
        }
    }

    private static LivingEntity findInvincibleGrabTarget(Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        double range = 5.5D;
        LivingEntity best = null;
        double bestDist = range + 1.0D;
        for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(range))) {
            if (!(entity instanceof LivingEntity living) || living == player || !living.isAlive()) continue;
            if (isInvincibleGrabbedTarget(living)) continue;
            double dist = living.distanceTo(player);
            if (dist > bestDist) continue;
            if (onBeam(eye, look, range, living)) {
                best = living;
                bestDist = dist;
            }
        }
        return best;
    }

    private static int invincibleTunnelSmash(ServerLevel sl, Player player, Vec3 look, boolean boosted) {
        int broken = 0;
        int radius = boosted ? 2 : 1;
        int reach = boosted ? 6 : 4;
        for (int step = 1; step <= reach; step++) {
            Vec3 center = player.getEyePosition().add(look.scale(step * 0.85D));
            BlockPos base = BlockPos.containing(center);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (dx * dx + dz * dz > radius * radius + 1) continue;
                        BlockPos pos = base.offset(dx, dy, dz);
                        if (!canInvincibleBreak(sl, pos)) continue;
                        spawnInvincibleHeat(sl, pos);
                        sl.destroyBlock(pos, false, player);
                        maybeLeaveHotFire(sl, pos, player.tickCount + broken);
                        broken++;
                    }
                }
            }
        }

        if (broken > 0) {
            Vec3 p = player.position().add(0, player.getBbHeight() * 0.55D, 0);
            sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, Math.min(36, broken * 2),
                    0.85D, 0.65D, 0.85D, 0.05D);
            sl.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, Math.min(48, broken * 2),
                    0.75D, 0.55D, 0.75D, 0.08D);
            sl.sendParticles(ParticleTypes.LAVA, p.x, p.y, p.z, Math.min(18, Math.max(4, broken / 2)),
                    0.65D, 0.35D, 0.65D, 0.04D);
            if (boosted) {
                sl.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 2, 0.4D, 0.25D, 0.4D, 0.0D);
            }
            if (player.tickCount % 8 == 0) {
                sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.55f, boosted ? 1.4f : 1.1f);
            }
        }
        return broken;
    }

    private static boolean canInvincibleBreak(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (state.hasBlockEntity()) return false;
        if (state.is(Blocks.BEDROCK)
                || state.is(Blocks.BARRIER)
                || state.is(Blocks.COMMAND_BLOCK)
                || state.is(Blocks.CHAIN_COMMAND_BLOCK)
                || state.is(Blocks.REPEATING_COMMAND_BLOCK)
                || state.is(Blocks.END_PORTAL)
                || state.is(Blocks.END_PORTAL_FRAME)) return false;
        return state.getDestroySpeed(level, pos) >= 0.0F;
    }

    private static void spawnInvincibleHeat(ServerLevel sl, BlockPos pos) {
        double x = pos.getX() + 0.5D;
        double y = pos.getY() + 0.5D;
        double z = pos.getZ() + 0.5D;
        sl.sendParticles(ParticleTypes.FLAME, x, y, z, 5, 0.25D, 0.25D, 0.25D, 0.045D);
        sl.sendParticles(ParticleTypes.LAVA, x, y, z, 1, 0.18D, 0.18D, 0.18D, 0.02D);
        sl.sendParticles(ParticleTypes.SMOKE, x, y, z, 2, 0.22D, 0.22D, 0.22D, 0.015D);
    }

    private static void maybeLeaveHotFire(ServerLevel sl, BlockPos pos, int seed) {
        if (seed % 9 != 0) return;
        if (!sl.getBlockState(pos).isAir()) return;
        sl.setBlock(pos, Blocks.FIRE.defaultBlockState(), 3);
        sl.scheduleTick(pos, Blocks.FIRE, 35 + Math.floorMod(seed, 35));
    }

    private static void damageGrabbedTargetOnCrash(ServerLevel sl, Player player,
                                                   int brokenBlocks, boolean boosted) {
        UUID targetId = invincibleGrabbedTarget.get(player.getUUID());
        LivingEntity target = null;
        if (targetId != null && sl.getEntity(targetId) instanceof LivingEntity living && living.isAlive()) {
            target = living;
        }
        if (target == null) return;

        float damage = Math.min(boosted ? 32.0f : 24.0f, 2.0f + brokenBlocks * (boosted ? 0.55f : 0.35f));
        target.hurt(sl.damageSources().playerAttack(player), damage);
        if (target.isAlive()) {
            carryInvincibleGrabbedTarget(player, target);
        }
        target.setDeltaMovement(Vec3.ZERO);
        target.hurtMarked = false;
        Vec3 p = target.position().add(0, target.getBbHeight() * 0.5D, 0);
        sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, p.x, p.y, p.z, 8, 0.35D, 0.35D, 0.35D, 0.08D);
    }

    private static void fireSoldierBoyBeam(Player player) {
        Vec3 look = player.getLookAngle();
        Vec3 eye  = new Vec3(player.getX(), player.getEyeY() - 0.6, player.getZ());
        Vec3 end  = beamEnd(player, eye, look, VCraftConfig.SERVER.soldierBoyBeamRange.get());

        if (player.level() instanceof ServerLevel sl) {
            drainSoldierBoyAura(player, sl);
            PacketDistributor.sendToPlayersNear(sl, null,
                player.getX(), player.getY(), player.getZ(), 128,
                new LaserBeamPacket("sb_beam",
                        eye.x, eye.y, eye.z,
                        end.x, end.y, end.z,
                        1.0f, 0.8f, 0.0f, 1.8f));
            PacketDistributor.sendToPlayersNear(sl, null,
                player.getX(), player.getY(), player.getZ(), 256,
                new ExplosionVfxPacket(end.x, end.y, end.z));
            clientPlaySound(player, "soldier_fire", 1.0f, 1.0f);
            sl.playSound(null, end.x, end.y, end.z,
                ModSounds.SOLDIER_FIRE.get(), SoundSource.BLOCKS, 3f, 1f);
        }

        Vec3 dir = end.subtract(eye).normalize();
        double len = end.distanceTo(eye);
        player.level().getEntities(player, player.getBoundingBox().expandTowards(dir.scale(len))).stream()
            .filter(e -> e instanceof LivingEntity && e != player)
            .filter(e -> onBeam(eye, dir, len, e))
            .forEach(e -> {
                ((LivingEntity)e).hurt(player.level().damageSources().magic(),
                    VCraftConfig.SERVER.soldierBoyBeamDamage.get().floatValue());
                ((LivingEntity)e).igniteForSeconds(8);
                ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 300, 3));
                ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.CONFUSION, 300, 1));
                ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 300, 2));
                ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.POISON, 300, 2));
                ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 300, 4));
                ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 300, 0));
            });
        player.level().explode(player, end.x, end.y, end.z,
            VCraftConfig.SERVER.soldierBoyExplosionPower.get().floatValue(), Level.ExplosionInteraction.MOB);
        player.displayClientMessage(Component.literal("§6☢ NUCLEAR BEAM FIRED!"), true);
    }

    private static void drainSoldierBoyAura(Player player, ServerLevel sl) {
        double radius = VCraftConfig.SERVER.soldierBoyDrainRadius.get();
        player.level().getEntities(player,
                player.getBoundingBox().inflate(radius)).stream()
            .filter(e -> e != player)
            .forEach(e -> {
                if (e instanceof Player p2 && SupeHelper.hasAnyPower(p2)) {
                    SupePower power = SupeHelper.getPower(p2);
                    if (soldierBoyCanDrain(power, p2.getRandom())) {
                        SupeHelper.removePower(p2);
                        p2.displayClientMessage(
                            Component.literal("\u0412\u00a74\u0432\u0098\u045e Soldier Boy drained your power!"), false);
                        sl.playSound(null, p2.getX(), p2.getY(), p2.getZ(),
                            ModSounds.ANTI_SUPE.get(), SoundSource.PLAYERS, 1f, 1f);
                    }
                }
                if (e instanceof net.minecraft.world.entity.LivingEntity living) {
                    SupePower power = mobPower(living);
                    boolean canStrip = power == SupePower.NONE
                            || soldierBoyCanDrain(power, living.getRandom());
                    if (!canStrip) return;
                    living.getActiveEffects().stream()
                        .filter(ef -> ((MobEffect)ef.getEffect().value()).getCategory() == MobEffectCategory.BENEFICIAL)
                        .findFirst().ifPresent(ef -> living.removeEffect(ef.getEffect()));
                    if (power != SupePower.NONE) {
                        living.getPersistentData().remove("VCraftMobPower");
                        sl.playSound(null, living.getX(), living.getY(), living.getZ(),
                            ModSounds.ANTI_SUPE.get(), SoundSource.PLAYERS, 0.85f, 1f);
                    }
                }
            });
    }

    private static boolean soldierBoyCanDrain(SupePower power, RandomSource random) {
        if (power == SupePower.VILTRUMITE) return false;
        if (isSTierPower(power)) return random.nextFloat() < 0.4f;
        return power != SupePower.NONE;
    }

    private static SupePower mobPower(LivingEntity living) {
        String raw = living.getPersistentData().getString("VCraftMobPower");
        if (raw.isBlank()) return SupePower.NONE;
        try {
            return SupePower.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return SupePower.NONE;
        }
    }

    private static Vec3 findSafeBlinkDestination(Player player, double maxDistance) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 rayEnd = eye.add(look.scale(maxDistance));
        BlockHitResult hit = player.level().clip(new ClipContext(eye, rayEnd,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        if (hit.getType() == HitResult.Type.MISS) {
            Vec3 airFeet = rayEnd.subtract(0, player.getEyeHeight(), 0);
            for (int back = 0; back <= 12; back++) {
                Vec3 candidate = airFeet.subtract(look.scale(back * 0.75D));
                if (isOpenBlinkSpot(player, candidate)) {
                    return candidate;
                }
            }
        }

        Vec3 end = hit.getLocation();
        if (end.distanceTo(eye) > 1.0D) {
            end = end.subtract(look.scale(0.75D));
        }

        for (int back = 0; back <= 10; back++) {
            Vec3 base = end.subtract(look.scale(back * 0.75D));
            for (int y = 2; y >= -4; y--) {
                Vec3 candidate = new Vec3(base.x, Math.floor(base.y) + y, base.z);
                if (isSafeBlinkSpot(player, candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static boolean isOpenBlinkSpot(Player player, Vec3 pos) {
        BlockPos feet = BlockPos.containing(pos);
        BlockPos head = feet.above();
        if (!player.level().isEmptyBlock(feet) || !player.level().isEmptyBlock(head)) return false;
        return player.level().noCollision(player, player.getBoundingBox().move(pos.subtract(player.position())));
    }

    private static boolean isSafeBlinkSpot(Player player, Vec3 pos) {
        BlockPos feet = BlockPos.containing(pos);
        BlockPos head = feet.above();
        BlockPos ground = feet.below();
        if (!player.level().isEmptyBlock(feet) || !player.level().isEmptyBlock(head)) return false;
        if (!player.level().getBlockState(ground).isSolid()) return false;
        return player.level().noCollision(player, player.getBoundingBox().move(pos.subtract(player.position())));
    }

    private static Vec3 stormfrontTarget(Player player, double maxDistance) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 blockEnd = beamEnd(player, eye, look, maxDistance);
        double maxEntityDistance = eye.distanceTo(blockEnd);
        net.minecraft.world.entity.LivingEntity targetEntity = player.level()
                .getEntities(player, player.getBoundingBox().expandTowards(look.scale(maxEntityDistance)).inflate(2.0D))
                .stream()
                .filter(entity -> entity instanceof net.minecraft.world.entity.LivingEntity && entity != player)
                .filter(entity -> onBeam(eye, look, maxEntityDistance, entity))
                .map(entity -> (net.minecraft.world.entity.LivingEntity) entity)
                .min(Comparator.comparingDouble(entity -> entity.getEyePosition().distanceToSqr(eye)))
                .orElse(null);
        if (targetEntity != null) {
            return targetEntity.position();
        }
        return blockEnd;
    }

    // Sends a sound packet to a single player's client
    private static void clientPlaySound(Player player, String soundId, float vol, float pitch) {
        if (player instanceof ServerPlayer sp)
            PacketDistributor.sendToPlayer(sp, new PlaySoundPacket(soundId, vol, pitch));
    }

    private static void stopSoundForPlayer(Player player, String soundId) {
        if (player instanceof ServerPlayer sp)
            PacketDistributor.sendToPlayer(sp, new StopSoundPacket(soundId));
    }

    private static void playToPlayer(Player player, net.minecraft.sounds.SoundEvent sound, float vol, float pitch) {
        if (player instanceof ServerPlayer sp)
            sp.playNotifySound(sound, SoundSource.PLAYERS, vol, pitch);
        if (player.level() instanceof ServerLevel sl)
            sl.playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, vol, pitch);
    }

    private static void setFireAtImpact(Player player, Vec3 end) {
        BlockPos pos = BlockPos.containing(end);
        BlockPos below = pos.below();
        if (player.level().isEmptyBlock(pos) && player.level().getBlockState(below).isSolid()) {
            player.level().setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
        }
    }

    private static Vec3 beamEnd(Player p, Vec3 o, Vec3 dir, double max) {
        Vec3 end = o.add(dir.scale(max));
        BlockHitResult hit = p.level().clip(new ClipContext(o, end,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        return hit.getType() != HitResult.Type.MISS ? hit.getLocation() : end;
    }

    private static boolean onBeam(Vec3 o, Vec3 dir, double max, Entity e) {
        Vec3 toE = new Vec3(e.getX()-o.x, e.getY()+e.getBbHeight()/2f-o.y, e.getZ()-o.z);
        double dot = toE.dot(dir);
        if (dot < 0 || dot > max) return false;
        return o.add(dir.scale(dot)).distanceTo(new Vec3(e.getX(), e.getY()+e.getBbHeight()/2f, e.getZ())) < 1.5;
    }
}
