package com.daltarix.event;
import com.daltarix.capability.SupePower;
import com.daltarix.config.VCraftConfig;
import com.daltarix.network.GrabStatePacket;
import com.daltarix.registry.ModEffects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {

    /** UUID of invincible player → UUID of grabbed target */
    private static final Map<UUID, UUID> invincibleGrabbedTarget = new HashMap<>();
    private static final Map<UUID, InvincibleGrabRestore> invincibleGrabRestore = new HashMap<>();
    private static final Map<UUID, UUID> invincibleThrownTargetOwner = new HashMap<>();
    private static final Map<UUID, Integer> invincibleThrownTargetTicks = new HashMap<>();
    private static final Map<UUID, Double> invincibleAirPeakY = new HashMap<>();
    private static final Set<UUID> invincibleWasAirborne = new HashSet<>();
    private static final Map<UUID, Integer> invincibleSlamCooldown = new HashMap<>();

    private static final class InvincibleGrabRestore {
        private final boolean noGravity;
        private final boolean noPhysics;
        private final Boolean mobNoAi;

        private InvincibleGrabRestore(boolean noGravity, boolean noPhysics, Boolean mobNoAi) {
            this.noGravity = noGravity;
            this.noPhysics = noPhysics;
            this.mobNoAi = mobNoAi;
        }

        static InvincibleGrabRestore capture(LivingEntity target) {
            return new InvincibleGrabRestore(
                    target.isNoGravity(),
                    target.noPhysics,
                    target instanceof Mob mob ? mob.isNoAi() : null
            );
        }

        void apply(LivingEntity target) {
            target.setNoGravity(noGravity);
            target.noPhysics = noPhysics;
            if (target instanceof Mob mob && mobNoAi != null) {
                mob.setNoAi(mobNoAi);
            }
        }
    }

    private static Vec3 invincibleHeldFeetPosition(Player player, LivingEntity target) {
        Vec3 look = player.getLookAngle();
        if (look.lengthSqr() < 1.0E-6) {
            double yaw = Math.toRadians(player.getYRot());
            look = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        look = look.normalize();

        Vec3 right = invincibleStableRightVector(player.getYRot());
        boolean flying = player.isFallFlying() || player.getAbilities().flying;
        double forwardHold = Math.max(1.02D, Math.min(1.55D, target.getBbWidth() * 0.24D + 0.98D));
        if (flying) {
            forwardHold += 0.38D;
        }
        double rightHold = flying ? 1.02D : 0.86D;
        double chestAnchor = target.getBbHeight() * invincibleGrabChestAnchorFactor(target);

        Vec3 handAnchor = player.getEyePosition()
                .add(look.scale(forwardHold))
                .add(right.scale(rightHold))
                .add(0.0, -0.42D, 0.0);
        return handAnchor.add(0.0, -chestAnchor, 0.0);
    }

    private static Vec3 invincibleStableRightVector(float yawDegrees) {
        double yaw = Math.toRadians(yawDegrees + 90.0F);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw)).normalize();
    }

    private static double invincibleGrabChestAnchorFactor(LivingEntity target) {
        double width = Math.max(0.2D, target.getBbWidth());
        return target.getBbHeight() > width * 1.35D ? 0.64D : 0.56D;
    }

    private static void carryInvincibleGrabbedTarget(Player player, LivingEntity target) {
        Vec3 holdPos = invincibleHeldFeetPosition(player, target);
        float heldYaw = player.getYRot() + 180.0F;
        float heldPitch = Mth.clamp(player.getXRot(), -85.0F, 85.0F);

        target.setNoGravity(true);
        target.noPhysics = true;
        target.setOnGround(false);
        target.setPose(Pose.STANDING);
        target.stopUsingItem();

        if (target instanceof Mob mob) {
            mob.setNoAi(true);
            mob.getNavigation().stop();
            mob.setTarget(null);
            mob.setAggressive(false);
        }

        target.setDeltaMovement(Vec3.ZERO);
        target.moveTo(holdPos.x, holdPos.y, holdPos.z, heldYaw, heldPitch);
        target.xo = holdPos.x;
        target.yo = holdPos.y;
        target.zo = holdPos.z;
        target.yRotO = heldYaw;
        target.xRotO = heldPitch;
        target.setXRot(heldPitch);
        target.setYHeadRot(heldYaw);
        target.setYBodyRot(heldYaw);
        target.yHeadRotO = target.yHeadRot;
        target.yBodyRotO = target.yBodyRot;
        target.walkDist = target.walkDistO;
        target.walkAnimation.setSpeed(0.0F);
        target.walkAnimation.update(0.0F, 1.0F);
        target.swinging = false;
        target.swingTime = 0;
        target.attackAnim = 0.0F;
        target.oAttackAnim = 0.0F;
        target.hurtTime = 0;
        target.hurtDuration = 0;
        target.hasImpulse = false;
        target.fallDistance = 0.0F;
        target.clearFire();
        target.setSprinting(false);
        target.setShiftKeyDown(false);
        target.setSwimming(false);

        MobEffectInstance grabbed = target.getEffect(ModEffects.GRABBED);
        if (grabbed == null || grabbed.getDuration() < 6) {
            target.addEffect(new MobEffectInstance(ModEffects.GRABBED, 12, 0, false, true, true));
        }
        target.hurtMarked = false;

        if (player.tickCount % 6 == 0 && player.level() instanceof ServerLevel sl) {
            spawnInvincibleGrabHold(sl, player, target);
        }
        if (player.tickCount % 10 == 0) {
            sendInvincibleGrabState(player, target, true);
        }
    }

    private static void spawnInvincibleGrabCatch(ServerLevel sl, Player player, LivingEntity target) {
        Vec3 p = target.position().add(0, target.getBbHeight() * 0.55, 0);
        sl.sendParticles(ParticleTypes.CRIT, p.x, p.y, p.z, 18, 0.28, 0.30, 0.28, 0.18);
        sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, 10, 0.22, 0.25, 0.22, 0.06);
        sl.sendParticles(new DustParticleOptions(new Vector3f(0.92f, 0.96f, 1.0f), 1.15f),
                p.x, p.y, p.z, 12, 0.26, 0.30, 0.26, 0.02);

        Vec3 hand = invincibleHeldFeetPosition(player, target).add(0.0, target.getBbHeight() * invincibleGrabChestAnchorFactor(target), 0.0);
        sl.sendParticles(ParticleTypes.END_ROD, hand.x, hand.y, hand.z, 6, 0.08, 0.08, 0.08, 0.015);
    }

    private static void spawnInvincibleGrabHold(ServerLevel sl, Player player, LivingEntity target) {
        Vec3 hand = invincibleHeldFeetPosition(player, target).add(0.0, target.getBbHeight() * invincibleGrabChestAnchorFactor(target), 0.0);
        sl.sendParticles(new DustParticleOptions(new Vector3f(0.92f, 0.96f, 1.0f), 0.85f),
                hand.x, hand.y, hand.z, 2, 0.06, 0.06, 0.06, 0.0);
        if (player.tickCount % 18 == 0) {
            sl.sendParticles(ParticleTypes.CRIT, hand.x, hand.y, hand.z, 1, 0.04, 0.04, 0.04, 0.02);
        }
    }

    private static void releaseInvincibleGrab(Player player, boolean throwTarget) {
        UUID targetId = invincibleGrabbedTarget.remove(player.getUUID());
        if (targetId == null || !(player.level() instanceof ServerLevel sl)) return;

        if (!(sl.getEntity(targetId) instanceof LivingEntity target) || !target.isAlive()) {
            invincibleGrabRestore.remove(targetId);
            return;
        }

        Vec3 holdPos = invincibleHeldFeetPosition(player, target);
        float heldYaw = player.getYRot() + 180.0F;
        float heldPitch = Mth.clamp(player.getXRot(), -85.0F, 85.0F);
        if (target.getVehicle() == player) target.stopRiding();
        target.moveTo(holdPos.x, holdPos.y, holdPos.z, heldYaw, heldPitch);
        target.xo = holdPos.x;
        target.yo = holdPos.y;
        target.zo = holdPos.z;
        target.setYHeadRot(heldYaw);
        target.setYBodyRot(heldYaw);
        InvincibleGrabRestore restore = invincibleGrabRestore.remove(targetId);
        if (restore != null) {
            restore.apply(target);
        } else {
            target.setNoGravity(false);
            target.noPhysics = false;
            if (target instanceof Mob mob) {
                mob.setNoAi(false);
            }
        }
        target.removeEffect(ModEffects.GRABBED);

        sendInvincibleGrabState(player, target, false);

        if (!throwTarget) return;

        Vec3 throwVel = player.getLookAngle().normalize().scale(4.2).add(0, 0.45, 0);
        target.setDeltaMovement(throwVel);
        target.hurtMarked = true;
        target.fallDistance = 0;
        invincibleThrownTargetOwner.put(target.getUUID(), player.getUUID());
        invincibleThrownTargetTicks.put(target.getUUID(), 0);
        spawnInvincibleThrowRelease(sl, player, target);
    }

    private static boolean isInvincibleGrabbedTarget(LivingEntity target) {
        return invincibleGrabbedTarget.containsValue(target.getUUID());
    }

    private static void clearInvincibleGrabForTarget(LivingEntity target) {
        UUID targetId = target.getUUID();
        java.util.List<UUID> holders = new java.util.ArrayList<>();
        invincibleGrabbedTarget.forEach((holder, grabbed) -> {
            if (grabbed.equals(targetId)) holders.add(holder);
        });
        holders.forEach(invincibleGrabbedTarget::remove);
        invincibleGrabRestore.remove(targetId);
    }

    private static void sendInvincibleGrabState(Player player, LivingEntity target, boolean active) {
        if (!(player.level() instanceof ServerLevel sl)) return;
        PacketDistributor.sendToPlayersNear(sl, null, player.getX(), player.getY(), player.getZ(), 128.0,
                new GrabStatePacket(player.getId(), target.getId(), active));
        if (player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new GrabStatePacket(player.getId(), target.getId(), active));
        }
    }

    private static void spawnInvincibleThrowRelease(ServerLevel sl, Player player, LivingEntity target) {
        Vec3 p = target.position().add(0, target.getBbHeight() * 0.5, 0);
        sl.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0.2, 0.2, 0.2, 0.0);
        sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, 32, 0.45, 0.35, 0.45, 0.18);
        sl.sendParticles(ParticleTypes.CRIT, p.x, p.y, p.z, 24, 0.35, 0.25, 0.35, 0.22);
        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 1.25f, 0.45f);
        sl.playSound(null, p.x, p.y, p.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.55f, 1.6f);
    }

    private static void processInvincibleThrownTargets(Player owner) {
        if (!(owner.level() instanceof ServerLevel sl)) {
            return;
        }

        UUID ownerId = owner.getUUID();
        java.util.List<UUID> finished = new java.util.ArrayList<>();

        for (Map.Entry<UUID, UUID> entry : invincibleThrownTargetOwner.entrySet()) {
            UUID targetId = entry.getKey();
            if (!entry.getValue().equals(ownerId)) {
                continue;
            }
            int age = invincibleThrownTargetTicks.getOrDefault(targetId, 0) + 1;
            invincibleThrownTargetTicks.put(targetId, age);
            if (!(sl.getEntity(targetId) instanceof LivingEntity target) || !target.isAlive() || age > 80) {
                finished.add(targetId);
                continue;
            }
            boolean impacted = age > 3
                    && (target.horizontalCollision || target.verticalCollision
                    || target.onGround() || target.getDeltaMovement().lengthSqr() < 0.08);
            if (!impacted) {
                continue;
            }

            double speed = target.getDeltaMovement().length();
            float damage = (float) Math.min(60.0, 18.0 + speed * 10.0);
            target.hurt(sl.damageSources().playerAttack(owner), damage);
            target.level().getEntities(target, target.getBoundingBox().inflate(2.2)).stream()
                    .filter(e -> e instanceof LivingEntity && e != owner && e != target)
                    .forEach(e -> ((LivingEntity) e).hurt(sl.damageSources().playerAttack(owner), damage * 0.55F));
            spawnInvincibleThrowImpact(sl, target);
            finished.add(targetId);
        }

        for (UUID id : finished) {
            invincibleThrownTargetOwner.remove(id);
            invincibleThrownTargetTicks.remove(id);
        }
    }

    private static void spawnInvincibleThrowImpact(ServerLevel sl, LivingEntity target) {
        Vec3 p = target.position().add(0, target.getBbHeight() * 0.45, 0);
        sl.explode(null, p.x, p.y, p.z, 2.35F, Level.ExplosionInteraction.NONE);
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState()),
                p.x, p.y, p.z, 42, 0.7, 0.45, 0.7, 0.25);
        sl.sendParticles(ParticleTypes.EXPLOSION, p.x, p.y, p.z, 3, 0.2, 0.2, 0.2, 0);
        sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, 34, 0.65, 0.45, 0.65, 0.18);
        sl.playSound(null, p.x, p.y, p.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.90f, 0.80f);
    }

    private static boolean isSTierPower(SupePower power) {
        return power == SupePower.HOMELANDER
                || power == SupePower.SOLDIER_BOY
                || power == SupePower.VILTRUMITE;
    }

    private static boolean isProjectileDamage(DamageSource source) {
        return source.getDirectEntity() instanceof Projectile;
    }

    private static void spawnInvinciblePunchDemolish(ServerLevel sl, Player player, LivingEntity target) {
        Vec3 center = target.position().add(0, target.getBbHeight() * 0.55, 0);
        double size = Math.max(0.65, Math.min(2.4, Math.max(target.getBbWidth(), target.getBbHeight() * 0.45)));

        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState()),
                center.x, center.y, center.z, 28, size * 0.35, size * 0.25, size * 0.35, 0.16);
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                center.x, center.y, center.z, 14, size * 0.25, size * 0.18, size * 0.25, 0.12);
        sl.sendParticles(ParticleTypes.POOF, center.x, center.y, center.z, 22, size * 0.35, size * 0.22, size * 0.35, 0.08);
        sl.sendParticles(ParticleTypes.CRIT, center.x, center.y, center.z, 18, size * 0.30, size * 0.18, size * 0.30, 0.20);
        sl.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 2, 0.10, 0.10, 0.10, 0.0);

        sl.playSound(null, center.x, center.y, center.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.65F, 1.45F);
        sl.playSound(null, center.x, center.y, center.z,
                SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0F, 0.65F);
    }

    private static void trackInvincibleLandingShockwave(Player player, SupePower power) {
        UUID id = player.getUUID();
        if (power != SupePower.VILTRUMITE) {
            invincibleAirPeakY.remove(id);
            invincibleWasAirborne.remove(id);
            return;
        }

        if (!player.onGround()) {
            invincibleWasAirborne.add(id);
            invincibleAirPeakY.merge(id, player.getY(), Math::max);
            return;
        }

        if (!invincibleWasAirborne.remove(id)) {
            invincibleAirPeakY.put(id, player.getY());
            return;
        }

        Double peak = invincibleAirPeakY.remove(id);
        double peakY = peak == null ? player.getY() : peak;
        double fallen = peakY - player.getY();
        if (fallen > 0.0) {
            invincibleFallShockwave(player, (float) fallen);
        }
    }

    private static void invincibleFallShockwave(Player player, float fallDistance) {
        double minFall = VCraftConfig.SERVER.invincibleSlamMinFallDistance.get();
        if (fallDistance < minFall || !(player.level() instanceof ServerLevel sl)) {
            return;
        }

        UUID id = player.getUUID();
        if (invincibleSlamCooldown.getOrDefault(id, 0) > 0) {
            return;
        }

        double radius = Math.min(VCraftConfig.SERVER.invincibleSlamMaxRadius.get(),
                Math.max(3.0, fallDistance * VCraftConfig.SERVER.invincibleSlamRadiusPerBlock.get()));
        float damage = (float) Math.min(VCraftConfig.SERVER.invincibleSlamMaxDamage.get(),
                Math.max(4.0, fallDistance * VCraftConfig.SERVER.invincibleSlamDamagePerBlock.get()));
        double knockback = VCraftConfig.SERVER.invincibleSlamKnockback.get();
        Vec3 origin = player.position();

        for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(radius, radius * 0.55, radius))) {
            if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
                continue;
            }
            double distance = Math.max(0.75, target.position().distanceTo(origin));
            if (distance > radius) {
                continue;
            }
            double falloff = 1.0 - Math.min(0.75, distance / Math.max(1.0, radius) * 0.75);
            target.hurt(sl.damageSources().playerAttack(player), (float) (damage * falloff));
            Vec3 away = target.position().subtract(origin);
            if (away.lengthSqr() < 1.0E-6) {
                away = player.getLookAngle();
            }
            Vec3 launch = away.normalize().scale(knockback * falloff).add(0.0, 0.42 + fallDistance * 0.012, 0.0);
            target.setDeltaMovement(target.getDeltaMovement().add(launch));
            target.hurtMarked = true;
        }

        spawnInvincibleFallShockwave(sl, player, radius, fallDistance);
        invincibleSlamCooldown.put(id, 8);
    }

}
