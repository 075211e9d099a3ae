package com.daltarix.event;

import com.daltarix.capability.SupeAttributeManager;
import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.config.VCraftConfig;
import com.daltarix.network.AbilityKeyTracker;
import com.daltarix.network.FlyStateTracker;
import com.daltarix.network.LaserActivePacket;
import com.daltarix.network.LaserBeamPacket;
import com.daltarix.registry.ModSounds;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {

    // ── State maps ────────────────────────────────────────────────────────────

    private static final Map<UUID, Integer> sbCharge         = new HashMap<>();
    private static final Map<UUID, Integer> sbCooldown       = new HashMap<>();
    private static final Map<UUID, Integer> sbBeamFollow     = new HashMap<>();
    private static final Map<UUID, Integer> slCooldown       = new HashMap<>();
    private static final Map<UUID, Integer> sfCooldown        = new HashMap<>();
    private static final Map<UUID, Integer> negTeleportTimer = new HashMap<>();
    private static final Map<UUID, Integer> negLevTimer      = new HashMap<>();
    private static final Map<UUID, Integer> negFartTimer     = new HashMap<>();
    private static final Map<UUID, Integer> bnCooldown       = new HashMap<>();
    private static final Set<UUID>          transInvisOn     = new HashSet<>();
    private static final Set<UUID>          transWasR        = new HashSet<>();
    private static final Map<UUID, Integer> hpCharge         = new HashMap<>();
    private static final Map<UUID, Integer> hpCooldown       = new HashMap<>();
    private static final Map<UUID, UUID>    hpTarget         = new HashMap<>();
    private static final Map<UUID, Integer> firecrackerCooldown = new HashMap<>();
    private static final Map<UUID, Integer> teleportCooldown = new HashMap<>();
    private static final Map<UUID, Integer> kimikoCooldown = new HashMap<>();
    private static final Map<UUID, Integer> godolkinCooldown = new HashMap<>();
    private static final Map<UUID, UUID> godolkinControlledMob = new HashMap<>();
    private static final Map<UUID, Integer> ohFatherCooldown = new HashMap<>();
    private static final Set<UUID> vectorShieldOn = new HashSet<>();
    private static final Set<UUID> vectorWasR = new HashSet<>();
    private static final Map<UUID, Integer> sizeMode = new HashMap<>();
    private static final Set<UUID> sizeWasR = new HashSet<>();
    private static final Map<UUID, Integer> tempVTimer        = new HashMap<>();
    private static int laserSoundCooldown = 0;
    private static final Set<UUID> laserFiringLastTick = new HashSet<>();
    private static final Set<UUID> laserWasActive      = new HashSet<>();
    private static final Map<UUID, Integer> flightRampTicks = new HashMap<>();
    private static final Map<UUID, Integer> atrainImpactCooldown = new HashMap<>();
    private static final Set<UUID> invincibleGrabWasHolding = new HashSet<>();
    private static final Map<UUID, Integer> invincibleSlamCooldown = new HashMap<>();
    private static final Set<UUID> atrainWasRunning = new HashSet<>();

    // ── Tick loop ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        UUID id = player.getUUID();
        SupePower power = SupeHelper.getPower(player);
        boolean r = AbilityKeyTracker.isHolding(id);

        // ── Temp V handling ───────────────────────────────────────────────────
        if (TempVTracker.active(id)) {
            int left = TempVTracker.tick(id);
            if (left <= 0) {
                SupeHelper.removeTemporaryPower(player);
                player.displayClientMessage(Component.literal("§7Temp V has worn off."), true);
                return;
            }
            if (left % 100 == 0) {
                SupeHelper.updateTempTicks(player, left);
                // Burn damage every 5 seconds
                player.hurt(player.level().damageSources().magic(), 1.0f);
                if (left % 1200 == 0) {
                    player.displayClientMessage(Component.literal("§4Temp V remaining: §e" + (left / 1200) + " minutes"), true);
                }
            }
        }

        // ── Misc cooldowns ────────────────────────────────────────────────────
        if (laserSoundCooldown > 0) laserSoundCooldown--;
        atrainImpactCooldown.put(id, Math.max(0, atrainImpactCooldown.getOrDefault(id, 0) - 1));
        int slamCd = invincibleSlamCooldown.getOrDefault(id, 0);
        if (slamCd > 0) invincibleSlamCooldown.put(id, slamCd - 1);
        else invincibleSlamCooldown.remove(id);

        // Reapply attributes every 5 seconds
        if (power != SupePower.NONE && player.tickCount % 100 == 0) {
            SupeAttributeManager.applyAttributes(player, power);
        }

        if (power != SupePower.ATRAIN) {
            if (atrainWasRunning.remove(id)) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.ATRAIN_START.get(), net.minecraft.sounds.SoundSource.PLAYERS, 0.85f, 0.85f);
            }
            removeAtrainStepHeight(player);
        }
        processInvincibleThrownTargets(player);

        // ── Flight ────────────────────────────────────────────────────────────
        boolean canFly = power == SupePower.HOMELANDER || power == SupePower.STARLIGHT
                || power == SupePower.STORMFRONT || power == SupePower.VILTRUMITE;
        if (!canFly && !player.getAbilities().instabuild
                && (player.getAbilities().mayfly || player.getAbilities().flying)) {
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
        if (!canFly && FlyStateTracker.isFlying(id)) {
            FlyStateTracker.setFlying(id, false);
            flightRampTicks.remove(id);
            if (player.isFallFlying()) player.stopFallFlying();
            if (!player.getAbilities().instabuild) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
        }
        if (canFly && FlyStateTracker.isFlying(id)) {
            if (player.getAbilities().flying) {
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
            Vec3 look = player.getLookAngle();
            if (look.lengthSqr() < 1e-6) {
                double yaw = Math.toRadians(player.getYRot());
                look = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
            }
            look = look.normalize();
            boolean boost = FlyStateTracker.boost(id);
            boolean brake = FlyStateTracker.brake(id);

            // Ramp builds toward full speed; braking bleeds it off
            int ramp = Math.min(80, flightRampTicks.getOrDefault(id, 0) + (boost ? 6 : 2));
            if (brake) ramp = Math.max(0, ramp - 12);
            flightRampTicks.put(id, ramp);
            double rampFactor = 0.28 + 0.72 * (ramp / 80.0);

            double cruiseSpeed = switch (power) {
                case VILTRUMITE -> 1.35;
                case HOMELANDER -> 1.05;
                case STORMFRONT -> 0.95;
                default -> 0.9;
            };
            double boostedSpeed = switch (power) {
                case VILTRUMITE -> 3.6;
                case HOMELANDER -> 2.65;
                case STORMFRONT -> 2.35;
                default -> 2.2;
            };
            double speed = (boost ? boostedSpeed : cruiseSpeed) * rampFactor;
            Vec3 target = look.scale(speed);
            Vec3 vel = player.getDeltaMovement();
            if (brake) {
                player.setDeltaMovement(vel.scale(0.48));
            } else {
                double smoothing = boost ? 0.24 : 0.16;
                player.setDeltaMovement(vel.x + (target.x - vel.x) * smoothing,
                    vel.y + (target.y - vel.y) * smoothing,
                    vel.z + (target.z - vel.z) * smoothing);
            }
            if (boost && player.tickCount % 22 == 0) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ELYTRA_FLYING,
                    SoundSource.PLAYERS, 0.55f, power == SupePower.HOMELANDER ? 0.95f : 1.25f);
            }
            if (power == SupePower.VILTRUMITE && player.level() instanceof ServerLevel sl) {
                spawnInvincibleFlightSonic(sl, player, look, boost, speed);
                int broken = invincibleTunnelSmash(sl, player, look, boost);
                if (broken > 0) {
                    damageGrabbedTargetOnCrash(sl, player, broken, boost);
                }
            }
            if (power == SupePower.STARLIGHT && player.tickCount % 2 == 0 && player.level() instanceof ServerLevel sl1) {
                Vec3 trailBase = player.position().add(0, player.getBbHeight() * 0.55, 0).subtract(look.scale(0.75));
                int count = boost ? 4 : 2;
                sl1.sendParticles(ParticleTypes.END_ROD, trailBase.x, trailBase.y, trailBase.z, count, 0.14, 0.14, 0.14,
                    boost ? 0.032 : 0.014);
                if (boost && player.tickCount % 6 == 0) {
                    sl1.sendParticles(ParticleTypes.FIREWORK, trailBase.x, trailBase.y, trailBase.z, 1, 0.1, 0.1, 0.1, 0.015);
                }
            }
            if (!player.isFallFlying() && !player.onGround()) {
                player.startFallFlying();
            }
            player.hurtMarked = true;
            player.fallDistance = 0.0f;
            player.resetFallDistance();
        } else if (canFly) {
            flightRampTicks.remove(id);
            if (player.isFallFlying()) player.stopFallFlying();
            player.fallDistance = 0.0f;
        } else {
            flightRampTicks.remove(id);
            if (player.isFallFlying()) player.stopFallFlying();
        }
        trackInvincibleLandingShockwave(player, power);

        if (power != SupePower.HOMELANDER && laserWasActive.remove(id) && player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new LaserActivePacket(false));
        }

        if (power == SupePower.VILTRUMITE) {
            boolean grabPressed = r && !invincibleGrabWasHolding.contains(id);
            handleInvincibleGrab(player, grabPressed);
            if (r) invincibleGrabWasHolding.add(id); else invincibleGrabWasHolding.remove(id);
        } else {
            releaseInvincibleGrab(player, false);
            invincibleGrabWasHolding.remove(id);
        }

        if (power != SupePower.GODOLKIN) {
            clearGodolkinControl(player);
        }
        if (power != SupePower.SIZE_SHIFTER) {
            clearSizeShift(player);
        }
        if (power != SupePower.VECTOR_MANIPULATION) {
            clearVectorShield(id);
        }

        switch (power) {

            case VILTRUMITE -> {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }

            case ATRAIN -> {
                if (player.level().isClientSide()) break;

                BlockPos bp = player.blockPosition();
                boolean fullySubmerged = player.isUnderWater();
                boolean onWaterSurface = !fullySubmerged
                        && (player.isInWater()
                        || player.level().getFluidState(bp).is(FluidTags.WATER)
                        || player.level().getFluidState(bp.below()).is(FluidTags.WATER));

                if (player.isSprinting()) {
                    if (!atrainWasRunning.contains(id)) {
                        atrainWasRunning.add(id);
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            ModSounds.ATRAIN_START.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                    }

                    applyAtrainStepHeight(player);

                    if (fullySubmerged) {
                        // Fully underwater: drop a high-amplifier speed effect
                        if (player.hasEffect(MobEffects.MOVEMENT_SPEED)
                                && player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier() >= 9) {
                            player.removeEffect(MobEffects.MOVEMENT_SPEED);
                        }
                    } else {
                        if (onWaterSurface) {
                            player.setSwimming(false);
                            player.setAirSupply(player.getMaxAirSupply());
                            Vec3 look = new Vec3(player.getLookAngle().x, 0.0D, player.getLookAngle().z).normalize();
                            player.setDeltaMovement(look.x * 1.8D, 0.12D, look.z * 1.8D);
                            player.hurtMarked = true;
                        }

                        int spd = VCraftConfig.SERVER.atrainSpeedAmplifier.get();
                        if (!player.hasEffect(MobEffects.MOVEMENT_SPEED)
                                || player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier() < spd) {
                            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 4, spd, false, false));
                        }
                    }

                    player.fallDistance = 0.0f;

                    if (player.tickCount % 2 == 0 && player.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 0.1, player.getZ(), 12, 0.25, 0.05, 0.25, 0.08);
                        sl.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY() + 0.5, player.getZ(), 3, 0.1, 0.15, 0.1, 0.2);
                    }

                    // Running foley every 8 ticks
                    if (player.tickCount % 8 == 0) {
                        clientPlaySound(player, "atrain_run", 0.25f, 2.0f);
                    }

                    // Collision damage — wide AABB around the player
                    List<Entity> atrainTargets = player.level().getEntities(player,
                        player.getBoundingBox().inflate(
                            VCraftConfig.SERVER.atrainCollisionBoxXZ.get(),
                            VCraftConfig.SERVER.atrainCollisionBoxY.get(),
                            VCraftConfig.SERVER.atrainCollisionBoxXZ.get()
                        )
                    ).stream().filter(e -> e instanceof LivingEntity && e != player).toList();
                    if (!atrainTargets.isEmpty() && atrainImpactCooldown.getOrDefault(id, 0) <= 0) {
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            ModSounds.ATRAIN_IMPACT.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                        atrainImpactCooldown.put(id, VCraftConfig.SERVER.atrainImpactCooldownTicks.get());
                    }
                    atrainTargets.forEach(e -> {
                        ((LivingEntity) e).hurt(
                            player.level().damageSources().playerAttack(player),
                            VCraftConfig.SERVER.atrainImpactDamage.get().floatValue());
                        // Impact burst
                        if (player.level() instanceof ServerLevel sl2) {
                            sl2.sendParticles(ParticleTypes.CRIMSON_SPORE, e.getX(), e.getY() + 1.0, e.getZ(), 80, 0.4, 0.6, 0.4, 0.3);
                            sl2.sendParticles(new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.7f, 0.0f, 0.0f), 2.5f),
                                e.getX(), e.getY() + 1.0, e.getZ(), 60, 0.5, 0.7, 0.5, 0.25);
                            sl2.sendParticles(new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.5f, 0.0f, 0.0f), 1.5f),
                                e.getX(), e.getY() + 0.5, e.getZ(), 40, 0.3, 0.4, 0.3, 0.4);
                        }
                    });
                } else {
                    if (atrainWasRunning.remove(id)) {
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            ModSounds.ATRAIN_START.get(), net.minecraft.sounds.SoundSource.PLAYERS, 0.85f, 0.85f);
                    }
                    removeAtrainStepHeight(player);
                }
            }

            case TRANSLUCENT -> {
                boolean wasR = transWasR.contains(id);
                if (r && !wasR) {
                    if (transInvisOn.contains(id)) {
                        transInvisOn.remove(id);
                        player.removeEffect(MobEffects.INVISIBILITY);
                        player.displayClientMessage(Component.literal("§7👁 Visible"), true);
                    } else {
                        transInvisOn.add(id);
                        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY,
                            VCraftConfig.SERVER.translucentInvisibilityDurationTicks.get(), 0, false, false, false));
                        player.displayClientMessage(Component.literal("§7👁 Invisible"), true);
                    }
                }
                if (r) transWasR.add(id); else transWasR.remove(id);
                if (transInvisOn.contains(id)) {
                    MobEffectInstance current = player.getEffect(MobEffects.INVISIBILITY);
                    if (current == null || current.getDuration() <= VCraftConfig.SERVER.translucentInvisibilityRefreshThresholdTicks.get()) {
                        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY,
                            VCraftConfig.SERVER.translucentInvisibilityDurationTicks.get(), 0, false, false, false));
                    }
                }
            }

            case SOLDIER_BOY -> {
                int cd = sbCooldown.getOrDefault(id, 0);
                int ch = sbCharge.getOrDefault(id, 0);
                if (cd > 0) {
                    sbCooldown.put(id, cd - 1);
                    if (cd % 20 == 0) {
                        player.displayClientMessage(Component.literal("§6☢ Cooling down: §e" + (cd / 20) + "s"), true);
                    }
                    sbCharge.put(id, 0);
                } else if (r) {
                    ch++;
                    sbCharge.put(id, ch);
                    int sbChargeTicks = VCraftConfig.SERVER.soldierBoyChargeTicks.get();
                    if (player instanceof ServerPlayer sp) {
                        PacketDistributor.sendToPlayer(sp,
                            new com.daltarix.network.ChargeUpdatePacket((float) ch / sbChargeTicks));
                    }
                    if (ch % 6 == 0 || ch == 1) {
                        int f = Math.min(10, (ch * 10) / sbChargeTicks);
                        player.displayClientMessage(Component.literal("§6☢ Charging [§e" + "█".repeat(f) + "§7"
                            + "░".repeat(10 - f) + "§6] §e" + ((ch * 100) / sbChargeTicks) + "%"), true);
                    }
                    // Charge sound at start of charging
                    if (player.level() instanceof ServerLevel sl && ch == 1) {
                        clientPlaySound(player, "soldier_charge", 1.0f, 1.0f);
                    }
                    if (ch >= sbChargeTicks) {
                        if (player instanceof ServerPlayer sp2) {
                            PacketDistributor.sendToPlayer(sp2,
                                new com.daltarix.network.BeamFollowPacket(true));
                            PacketDistributor.sendToPlayer(sp2,
                                new com.daltarix.network.ChargeUpdatePacket(0f));
                        }
                        sbBeamFollow.put(id, VCraftConfig.SERVER.soldierBoyBeamFollowTicks.get());
                        sbCharge.put(id, 0);
                        sbCooldown.put(id, VCraftConfig.SERVER.soldierBoyCooldownTicks.get());
                        // Beam fires when the follow timer below runs out
                    }
                } else if (ch > 5) {
                    sbCharge.put(id, 0);
                    if (player instanceof ServerPlayer sp3) {
                        PacketDistributor.sendToPlayer(sp3,
                            new com.daltarix.network.ChargeUpdatePacket(0f));
                    }
                    player.displayClientMessage(Component.literal("§c☢ Charge released."), true);
                } else if (ch > 0) {
                    sbCharge.put(id, 0);
                    if (player instanceof ServerPlayer sp3) {
                        PacketDistributor.sendToPlayer(sp3,
                            new com.daltarix.network.ChargeUpdatePacket(0f));
                    }
                }
                // Beam fires from server when follow timer expires
                int followTicks = sbBeamFollow.getOrDefault(id, 0);
                if (followTicks > 0) {
                    sbBeamFollow.put(id, followTicks - 1);
                    if (followTicks == 1) {
                        fireSoldierBoyBeam(player);
                        if (player instanceof ServerPlayer sp2)
                            PacketDistributor.sendToPlayer(sp2,
                                new com.daltarix.network.BeamFollowPacket(false));
                    }
                }
            }

            case HOMELANDER -> {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();

                // Stop sound when not firing
                if (!r && laserFiringLastTick.remove(id)) {
                    stopSoundForPlayer(player, "homelander_laser");
                    laserSoundCooldown = 0;
                    if (laserWasActive.remove(id) && player instanceof ServerPlayer spL) {
                        PacketDistributor.sendToPlayer(spL, new com.daltarix.network.LaserActivePacket(false));
                    }
                }

                if (r) {
                    Vec3 look = player.getLookAngle();
                    Vec3 right = look.cross(new Vec3(0, 1, 0));
                    if (right.lengthSqr() < 1e-6) right = new Vec3(1, 0, 0);
                    right = right.normalize().scale(0.12);

                    Vec3 le = player.getEyePosition().subtract(right).add(0, -0.04, 0);
                    Vec3 re = player.getEyePosition().add(right).add(0, -0.04, 0);

                    double laserRange = VCraftConfig.SERVER.homelanderLaserRange.get();
                    Vec3 el = beamEnd(player, le, look, laserRange);
                    Vec3 er = beamEnd(player, re, look, laserRange);

                    // Tell client to spawn local beam renderer
                    if (player instanceof ServerPlayer spL && laserWasActive.add(id)) {
                        PacketDistributor.sendToPlayer(spL, new com.daltarix.network.LaserActivePacket(true));
                    }
                    if (player.level() instanceof ServerLevel sl) {
                        ServerPlayer self = player instanceof ServerPlayer sp1 ? sp1 : null;
                        PacketDistributor.sendToPlayersNear(sl, self, player.getX(), player.getY(), player.getZ(), 128,
                            new LaserBeamPacket("hl_left",  le.x, le.y, le.z, el.x, el.y, el.z, 1f, 0.1f, 0f, 0.04f));
                        PacketDistributor.sendToPlayersNear(sl, self, player.getX(), player.getY(), player.getZ(), 128,
                            new LaserBeamPacket("hl_right", re.x, re.y, re.z, er.x, er.y, er.z, 1f, 0.1f, 0f, 0.04f));

                        // Firing sound, throttled by the configured cooldown
                        if (laserSoundCooldown <= 0) {
                            // Fire sound plays at low volume
                            clientPlaySound(player, "homelander_laser", 0.25f, 1.0f);
                            laserSoundCooldown = VCraftConfig.SERVER.homelanderLaserSoundCooldownTicks.get();
                        }
                        laserFiringLastTick.add(id);
                    }

                    for (Vec3[] pair : new Vec3[][]{{le, el}, {re, er}}) {
                        Vec3 eye = pair[0], end = pair[1];
                        Vec3 dir = end.subtract(eye).normalize();
                        double len = end.distanceTo(eye);
                        setFireAtImpact(player, end);
                        player.level().getEntities(player,
                                player.getBoundingBox().expandTowards(dir.scale(len)))
                            .stream()
                            .filter(e -> e instanceof LivingEntity && e != player)
                            .filter(e -> onBeam(eye, dir, len, e))
                            .forEach(e -> {
                                LivingEntity living = (LivingEntity) e;
                                living.hurt(player.level().damageSources().magic(), VCraftConfig.SERVER.homelanderLaserDamage.get().floatValue());
                                living.igniteForSeconds(1);

                                if (VCraftConfig.SERVER.homelanderLaserBurnSparks.get() && player.level() instanceof ServerLevel sl) {
                                    Vec3 burn = living.position().add(0, living.getBbHeight() * 0.55D, 0);
                                    sl.sendParticles(ParticleTypes.FLAME,
                                        burn.x, burn.y, burn.z, 6, 0.18D, 0.25D, 0.18D, 0.035D);
                                    sl.sendParticles(ParticleTypes.SMALL_FLAME,
                                        burn.x, burn.y, burn.z, 4, 0.14D, 0.2D, 0.14D, 0.025D);
                                    sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                                        burn.x, burn.y, burn.z, 5, 0.2D, 0.26D, 0.2D, 0.08D);
                                    sl.sendParticles(ParticleTypes.SMOKE,
                                        burn.x, burn.y, burn.z, 2, 0.14D, 0.18D, 0.14D, 0.012D);
                                }
                            });
                    }
                }
            }

            case STARLIGHT -> {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();

                if (player.tickCount % 30 == 0 && player.getHealth() < player.getMaxHealth())
                    player.heal(1.0f);

                int slCd = slCooldown.getOrDefault(id, 0);
                if (slCd > 0) {
                    slCooldown.put(id, slCd - 1);
                    if (slCd % 20 == 0) {
                        player.displayClientMessage(Component.literal("§e✦ Light Blast: §7" + (slCd / 20) + "s"), true);
                    }
                } else if (r) {
                    Vec3 pos = player.getEyePosition();
                    double starlightRadius = VCraftConfig.SERVER.starlightRadius.get();
                    player.level().getEntities(player,
                            player.getBoundingBox().inflate(starlightRadius))
                        .stream()
                        .filter(e -> e instanceof LivingEntity && e != player)
                        .forEach(e -> {
                            ((LivingEntity) e).hurt(player.level().damageSources().magic(), VCraftConfig.SERVER.starlightDamage.get().floatValue());
                            ((LivingEntity) e).addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
                        });
                    // Flash VFX to all nearby clients
                    if (player.level() instanceof ServerLevel sl) {
                        PacketDistributor.sendToPlayersNear(sl, null, pos.x, pos.y, pos.z, 64,
                            new com.daltarix.network.FlashVfxPacket(pos.x, pos.y, pos.z,
                                0.9f, 0.95f, 1.0f, 15));
                        // Server-side spherical particle burst from eye position
                        for (int i = 0; i < 64; i++) {
                            double theta = Math.random() * Math.PI * 2;
                            double phi   = Math.random() * Math.PI;
                            double spd   = 0.15 + Math.random() * 0.25;
                            sl.sendParticles(ParticleTypes.END_ROD,
                                pos.x, pos.y, pos.z, 1,
                                Math.sin(phi)*Math.cos(theta)*spd,
                                Math.cos(phi)*spd,
                                Math.sin(phi)*Math.sin(theta)*spd,
                                1.0D);
                        }
                        // Central bright flash
                        sl.sendParticles(ParticleTypes.FLASH, pos.x, pos.y, pos.z, 3, 0, 0, 0, 0);
                    }
                    clientPlaySound(player, "starlight_blast", 1.0f, 1.0f);
                    player.displayClientMessage(Component.literal("§e✦ Light Blast!"), true);
                    slCooldown.put(id, VCraftConfig.SERVER.starlightCooldownTicks.get());
                }
            }

            case STORMFRONT -> {
                int sfCd = sfCooldown.getOrDefault(id, 0);
                if (sfCd > 0) { sfCooldown.put(id, sfCd - 1);
                    if (sfCd % 20 == 0) player.displayClientMessage(Component.literal("§eLightning: §7" + (sfCd/20) + "s"), true);
                } else if (r) {
                    Vec3 target = stormfrontTarget(player, VCraftConfig.SERVER.stormfrontRange.get());
                    if (player.level() instanceof ServerLevel sl) {
                        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(sl);
                        if (bolt != null) { bolt.moveTo(target.x, target.y, target.z); bolt.setVisualOnly(false); sl.addFreshEntity(bolt); }
                        player.level().getEntities(player, player.getBoundingBox().inflate(VCraftConfig.SERVER.stormfrontRange.get()))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .filter(e -> e.position().distanceTo(target) <= 2.5 || e.getBoundingBox().inflate(0.7).contains(target))
                            .forEach(e -> ((LivingEntity)e).hurt(player.level().damageSources().lightningBolt(), VCraftConfig.SERVER.stormfrontDamage.get().floatValue()));
                        if (player.level() instanceof ServerLevel sl2) {
                            sl2.playSound(null, target.x, target.y, target.z,
                                ModSounds.STORMFRONT_LIGHTNING.get(),
                                net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 0.9f);
                        }
                        playToPlayer(player, ModSounds.STORMFRONT_LIGHTNING.get(), 1.5f, 0.9f);
                    }
                    sfCooldown.put(id, VCraftConfig.SERVER.stormfrontCooldownTicks.get());
                }
                if (player.tickCount % 60 == 0) {
                    player.level().getEntities(player, player.getBoundingBox().inflate(5))
                        .stream().filter(e -> e instanceof LivingEntity && e != player)
                        .forEach(e -> ((LivingEntity)e).hurt(player.level().damageSources().lightningBolt(), VCraftConfig.SERVER.stormfrontAuraDamage.get().floatValue()));
                }
            }

            case QUEEN_MAEVE -> {
                if (player.tickCount % VCraftConfig.SERVER.queenMaeveHealIntervalTicks.get() == 0 && player.getHealth() < player.getMaxHealth())
                    player.heal(VCraftConfig.SERVER.queenMaeveHealAmount.get().floatValue());
            }

            case THE_DEEP -> {
                if (player.isInWater()) player.setAirSupply(player.getMaxAirSupply());
                if (player.tickCount % 80 == 0 && player.isUnderWater() && player.level() instanceof ServerLevel sl) {
                    sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                        ModSounds.DEEP_WATER.get(), net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.0f);
                }

                // ── Fish follow & attack ──────────────────────────────────────
                if (player.tickCount % 20 == 0) {
                    player.level().getEntities(player,
                            player.getBoundingBox().inflate(VCraftConfig.SERVER.theDeepFishFollowRange.get()))
                        .stream().filter(e -> e instanceof net.minecraft.world.entity.animal.AbstractFish)
                        .forEach(fishE -> {
                            net.minecraft.world.entity.animal.AbstractFish fish =
                                (net.minecraft.world.entity.animal.AbstractFish) fishE;

                            // Move fish toward player
                            Vec3 toPlayer = player.position().subtract(fish.position()).normalize();
                            double dist = fish.distanceTo(player);
                            if (dist > 3.0) {
                                fish.setDeltaMovement(toPlayer.scale(0.3));
                                fish.hurtMarked = true;
                            }

                            // Attack nearest enemy within range
                            player.level().getEntities(fish,
                                    fish.getBoundingBox().inflate(VCraftConfig.SERVER.theDeepFishAttackRange.get()))
                                .stream().filter(e -> e instanceof LivingEntity
                                    && e != player
                                    && !(e instanceof net.minecraft.world.entity.animal.AbstractFish))
                                .findFirst()
                                .ifPresent(enemy -> {
                                    ((LivingEntity) enemy).hurt(
                                        player.level().damageSources().mobAttack(fish),
                                        VCraftConfig.SERVER.theDeepFishAttackDamage.get().floatValue());
                                    // Fish lunges at enemy
                                    Vec3 toEnemy = enemy.position().subtract(fish.position()).normalize();
                                    fish.setDeltaMovement(toEnemy.scale(0.4));
                                });
                        });
                }

                // ── Whirlpool attack ──────────────────────────────────────────
                if (r && player.tickCount % 3 == 0) {
                    Vec3 whirlCenter = player.getEyePosition()
                        .add(player.getLookAngle().scale(4.0));
                    double whirlpoolRange = VCraftConfig.SERVER.theDeepWhirlpoolRange.get();

                    // Pull entities toward center and deal damage
                    player.level().getEntities(player,
                            player.getBoundingBox().inflate(whirlpoolRange))
                        .stream().filter(e -> e instanceof LivingEntity && e != player)
                        .forEach(e -> {
                            Vec3 toCenter = whirlCenter.subtract(e.position()).normalize();
                            double dist = e.position().distanceTo(whirlCenter);
                            if (dist > whirlpoolRange) return;

                            // Pull strength increases as they get closer
                            double pull = Math.min(VCraftConfig.SERVER.theDeepWhirlpoolPull.get(), 4.0 / (dist + 1.0));
                            e.setDeltaMovement(e.getDeltaMovement().add(
                                toCenter.x * pull,
                                toCenter.y * pull * 0.2,
                                toCenter.z * pull));
                            e.hurtMarked = true;

                            // Damage every 10 ticks
                            if (player.tickCount % 10 == 0) {
                                ((LivingEntity) e).hurt(
                                    player.level().damageSources().magic(),
                                    VCraftConfig.SERVER.theDeepWhirlpoolDamage.get().floatValue());
                            }
                        });

                    // Whirlpool particle effect
                    if (player.level() instanceof ServerLevel sl) {
                        for (int i = 0; i < 12; i++) {
                            double ang = (player.tickCount * 30 + i * 30) * Math.PI / 180.0;
                            double rad = 1.5 + i * 0.4;
                            sl.sendParticles(ParticleTypes.DRIPPING_WATER,
                                whirlCenter.x + Math.cos(ang) * rad,
                                whirlCenter.y + 1.5 - i * 0.1,
                                whirlCenter.z + Math.sin(ang) * rad,
                                2, 0.1, 0.1, 0.1, 0.05);
                            sl.sendParticles(ParticleTypes.SPLASH,
                                whirlCenter.x + Math.cos(ang) * rad * 0.5,
                                whirlCenter.y + 0.5,
                                whirlCenter.z + Math.sin(ang) * rad * 0.5,
                                3, 0.2, 0.1, 0.2, 0.1);
                        }
                    }
                }
            }

            case TELEPORT -> {
                int tpCd = teleportCooldown.getOrDefault(id, 0);
                if (tpCd > 0) {
                    teleportCooldown.put(id, tpCd - 1);
                    if (tpCd % 20 == 0) player.displayClientMessage(Component.literal("§5Blink: §7" + (tpCd / 20) + "s"), true);
                } else if (r) {
                    Vec3 destination = findSafeBlinkDestination(player,
                        VCraftConfig.SERVER.teleportRange.get());
                    if (destination != null) {
                        // Departure particles
                        Vec3 from = player.position();
                        if (player.level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.PORTAL,
                                from.x, from.y+1, from.z, 45, 0.35, 0.7, 0.35, 0.18);
                            sl.playSound(null, from.x, from.y, from.z,
                                SoundEvents.ENDERMAN_TELEPORT, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.25f);
                        }
                        player.teleportTo(destination.x, destination.y, destination.z);
                        player.resetFallDistance();

                        if (player.level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.PORTAL,
                                destination.x, destination.y + 1, destination.z,
                                55, 0.35, 0.7, 0.35, 0.2);
                            sl.sendParticles(new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.55f, 0.20f, 1.0f), 1.3f),
                                destination.x, destination.y + 1, destination.z,
                                35, 0.35, 0.55, 0.35, 0.08);
                            sl.playSound(null, destination.x, destination.y, destination.z,
                                SoundEvents.ENDERMAN_TELEPORT, net.minecraft.sounds.SoundSource.PLAYERS, 0.9f, 1.45f);
                        }
                        player.displayClientMessage(Component.literal("§5Blink!"), true);
                        teleportCooldown.put(id, VCraftConfig.SERVER.teleportCooldownTicks.get());
                    } else {
                        player.displayClientMessage(Component.literal("§5No safe blink point."), true);
                        teleportCooldown.put(id, 20);
                    }
                }
            }

            case FIRECRACKER -> {
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 80, 0, false, false));
                int fcCd = firecrackerCooldown.getOrDefault(id, 0);
                if (fcCd > 0) {
                    firecrackerCooldown.put(id, fcCd - 1);
                    if (fcCd % 20 == 0) player.displayClientMessage(Component.literal("§6Firecracker: §7" + (fcCd / 20) + "s"), true);
                } else if (r) {
                    Vec3 eye = player.getEyePosition();
                    Vec3 look = player.getLookAngle();
                    Vec3 target = beamEnd(player, eye, look, VCraftConfig.SERVER.firecrackerRange.get());

                    // Small launch burst at muzzle + explosion at target.
                    if (player.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.FIREWORK, eye.x, eye.y, eye.z, 18, 0.16, 0.16, 0.16, 0.08D);
                        sl.sendParticles(ParticleTypes.FLAME, target.x, target.y, target.z, 70, 1.1, 0.7, 1.1, 0.16D);
                        sl.sendParticles(ParticleTypes.LAVA, target.x, target.y + 0.2, target.z, 24, 0.75, 0.35, 0.75, 0.08D);
                        sl.sendParticles(ParticleTypes.FLASH, target.x, target.y + 0.3, target.z, 2, 0.0, 0.0, 0.0, 0.0D);
                        sl.playSound(null, target.x, target.y, target.z,
                            SoundEvents.FIREWORK_ROCKET_BLAST, net.minecraft.sounds.SoundSource.PLAYERS, 1.1f, 1.25f);
                    }

                    double firecrackerRadius = VCraftConfig.SERVER.firecrackerRadius.get();
                    player.level().getEntities(player, player.getBoundingBox().inflate(Math.max(10.0, firecrackerRadius + 6.0)))
                        .stream()
                        .filter(e -> e instanceof LivingEntity && e != player)
                        .filter(e -> e.position().distanceTo(target) <= firecrackerRadius)
                        .forEach(e -> {
                            LivingEntity living = (LivingEntity) e;
                            living.hurt(player.level().damageSources().magic(), VCraftConfig.SERVER.firecrackerDamage.get().floatValue());
                            living.igniteForSeconds(5);
                            living.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 70, 0));
                            Vec3 knock = living.position().subtract(target).normalize().scale(0.55D);
                            living.setDeltaMovement(living.getDeltaMovement().add(knock.x, 0.25D, knock.z));
                            living.hurtMarked = true;
                        });

                    player.displayClientMessage(Component.literal("§6Firecracker burst!"), true);
                    firecrackerCooldown.put(id, VCraftConfig.SERVER.firecrackerCooldownTicks.get());
                }
            }

            case HEAD_POPPER -> {
                int hpCd = hpCooldown.getOrDefault(id, 0);
                if (hpCd > 0) { hpCooldown.put(id, hpCd - 1);
                    if (hpCd % 20 == 0) player.displayClientMessage(Component.literal("§c💀 Head Pop: §7" + (hpCd / 20) + "s"), true);
                    if (!r) hpCharge.put(id, 0);
                } else {
                    List<SupePower> tierOrder = Arrays.asList(
                        SupePower.HOMELANDER, SupePower.SOLDIER_BOY, SupePower.STORMFRONT,
                        SupePower.ATRAIN, SupePower.TELEPORT, SupePower.VECTOR_MANIPULATION, SupePower.QUEEN_MAEVE, SupePower.STARLIGHT,
                        SupePower.BLACK_NOIR, SupePower.THE_DEEP,
                        SupePower.HEAD_POPPER, SupePower.FIRECRACKER,
                        SupePower.TRANSLUCENT, SupePower.TEMP_V);
                    int hpTierIndex = tierOrder.indexOf(SupePower.HEAD_POPPER);

                    if (r) {
                        Optional<Entity> targetOpt = player.level().getEntities(player,
                                player.getBoundingBox().inflate(VCraftConfig.SERVER.headPopperRange.get()))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .filter(e -> {
                                if (e instanceof Player tp) {
                                    SupePower tp_power = SupeHelper.getPower(tp);
                                    int tpTier = tierOrder.indexOf(tp_power);
                                    if (tpTier >= 0 && tpTier < hpTierIndex) return false;
                                }
                                return true;
                            })
                            .min(Comparator.comparingDouble(e -> e.distanceTo(player)));
                        if (targetOpt.isEmpty()) { hpCharge.put(id, 0); }
                        else {
                            LivingEntity target = (LivingEntity) targetOpt.get();
                            int charge = hpCharge.getOrDefault(id, 0) + 1;
                            hpCharge.put(id, charge);
                            hpTarget.put(id, target.getUUID());
                            if (charge % 10 == 0) {
                                int pct = Math.min(100, (charge * 100) / VCraftConfig.SERVER.headPopperChargeTicks.get());
                                player.displayClientMessage(Component.literal("§c💀 Charging head: §e" + pct + "%"), true);
                            }
                            // ── Charge particle VFX ──────────────────────────
                            if (player.level() instanceof ServerLevel sl) {
                                float chargePct = charge / 100.0f;
                                int particleCount = (int)(3 + chargePct * 12);
                                double ang;
                                // Blood orbits widen as charge builds
                                for (int pi = 0; pi < 3; pi++) {
                                    ang = Math.toRadians((player.tickCount * 25 + pi * 120) % 360);
                                    double orbitR = 0.4 + chargePct * 0.3;
                                    sl.sendParticles(
                                        new net.minecraft.core.particles.DustParticleOptions(
                                            new org.joml.Vector3f(0.7f, 0.0f, 0.0f), 0.8f),
                                        target.getX() + Math.cos(ang) * orbitR,
                                        target.getY() + target.getBbHeight() + 0.2,
                                        target.getZ() + Math.sin(ang) * orbitR,
                                        particleCount, 0.05, 0.05, 0.05, 0.02);
                                }
                                sl.sendParticles(ParticleTypes.CRIMSON_SPORE,
                                    target.getX(), target.getY() + target.getBbHeight(), target.getZ(),
                                    particleCount, 0.2, 0.1, 0.2, 0.03);
                                // Falling drops near the head at high charge
                                if (chargePct > 0.6f) {
                                    sl.sendParticles(ParticleTypes.FALLING_WATER,
                                        target.getX(), target.getY() + target.getBbHeight() + 0.3, target.getZ(),
                                        5, 0.15, 0.05, 0.15, 0.02);
                                }
                            }
                            if (charge >= VCraftConfig.SERVER.headPopperChargeTicks.get()) {
                                target.hurt(player.level().damageSources().playerAttack(player), VCraftConfig.SERVER.headPopperDamage.get().floatValue());
                                if (player.level() instanceof ServerLevel sl) {
                                    double hx = target.getX();
                                    double hy = target.getY() + target.getBbHeight();
                                    double hz = target.getZ();
                                    sl.playSound(null, hx, hy, hz,
                                        ModSounds.HEAD_POP_EXPLODE.get(),
                                        net.minecraft.sounds.SoundSource.PLAYERS, 1.15f, 1.0f);
                                    sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, hx, hy, hz, 3, 0.3, 0.1, 0.3, 0.0);
                                    sl.sendParticles(ParticleTypes.CRIMSON_SPORE, hx, hy, hz, 260, 1.0, 0.9, 1.0, 0.55);
                                    sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, hx, hy, hz, 35, 0.45, 0.45, 0.45, 0.20);
                                    // Dark red impact burst
                                    sl.sendParticles(new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(0.8f, 0.0f, 0.0f), 3.5f),
                                        hx, hy, hz, 190, 1.05, 0.95, 1.05, 0.45);
                                    sl.sendParticles(new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(0.35f, 0.0f, 0.0f), 2.2f),
                                        hx, hy - 0.15, hz, 120, 0.85, 0.55, 0.85, 0.35);
                                }
                                player.displayClientMessage(Component.literal("§c💥 HEAD POPPED!"), true);
                                hpCharge.put(id, 0);
                                hpCooldown.put(id, VCraftConfig.SERVER.headPopperCooldownTicks.get());
                            }
                        }
                    } else {
                        if (hpCharge.getOrDefault(id, 0) > 0) {
                            hpCharge.put(id, 0);
                            player.displayClientMessage(Component.literal("§c💀 Charge released"), true);
                        }
                    }
                }
            }
            case BLACK_NOIR -> {
                int bnCd = bnCooldown.getOrDefault(id, 0);
                if (bnCd > 0) {
                    bnCooldown.put(id, bnCd - 1);
                    if (bnCd % 20 == 0) player.displayClientMessage(Component.literal("§8Shadow Dash: §7" + (bnCd / 20) + "s"), true);
                } else {
                    if (r) {
                        Optional<Entity> nearest = player.level().getEntities(player,
                                player.getBoundingBox().inflate(
                                    VCraftConfig.SERVER.blackNoirDashRange.get()))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .min(Comparator.comparingDouble(e -> e.distanceTo(player)));

                        if (nearest.isPresent()) {
                            Entity target = nearest.get();
                            Vec3 behind = target.position()
                                .subtract(target.getLookAngle().normalize().scale(1.5))
                                .add(0, 0.1, 0);
                            if (player.level().noCollision(player,
                                    player.getBoundingBox().move(behind.subtract(player.position())))) {
                                // Smoke out origin
                                if (player.level() instanceof ServerLevel sl) {
                                    sl.sendParticles(ParticleTypes.SQUID_INK,
                                        player.getX(), player.getY()+1, player.getZ(), 40, 0.4, 0.6, 0.4, 0.05);
                                    sl.sendParticles(ParticleTypes.SMOKE,
                                        player.getX(), player.getY()+1, player.getZ(), 30, 0.3, 0.5, 0.3, 0.02);
                                }
                                player.teleportTo(behind.x, behind.y, behind.z);
                                // Smoke at destination
                                if (player.level() instanceof ServerLevel sl) {
                                    sl.sendParticles(ParticleTypes.SQUID_INK,
                                        behind.x, behind.y+1, behind.z, 30, 0.3, 0.5, 0.3, 0.04);
                                }
                                ((LivingEntity) target).hurt(player.level().damageSources().playerAttack(player),
                                    VCraftConfig.SERVER.blackNoirBackstabDamage.get().floatValue());
                                player.displayClientMessage(Component.literal("§8🗡 Shadow backstab!"), true);
                            }
                            bnCooldown.put(id, VCraftConfig.SERVER.blackNoirCooldownTicks.get());
                        } else {
                            player.displayClientMessage(Component.literal("§8No target in range."), true);
                        }
                    }
                }
            }
            case NEG_TELEPORT -> {
                int tpTimer = negTeleportTimer.getOrDefault(id, 0);
                if (tpTimer <= 0) {
                    negTeleportTimer.put(id, 60 + (int)(Math.random() * 100));
                    java.util.Random rng = new java.util.Random();
                    for (int attempt = 0; attempt < 20; attempt++) {
                        double tx = player.getX() + (rng.nextDouble() - 0.5) * 20;
                        double tz = player.getZ() + (rng.nextDouble() - 0.5) * 20;
                        double ty = player.getY() + (rng.nextDouble() - 0.5) * 4;
                        BlockPos tpos = BlockPos.containing(tx, ty, tz);
                        if (player.level().isEmptyBlock(tpos) && player.level().isEmptyBlock(tpos.above())) {
                            player.teleportTo(tx, ty, tz);
                            if (player.level() instanceof ServerLevel sl)
                                sl.sendParticles(ParticleTypes.PORTAL, tx, ty + 1, tz, 30, 0.3, 0.5, 0.3, 0.1);
                            break;
                        }
                    }
                } else { negTeleportTimer.put(id, tpTimer - 1); }
                if (player.tickCount % 60 == 0)
                    player.displayClientMessage(Component.literal("§5⚠ Compound V rejected..."), true);
            }

            case NEG_LEVITATION -> {
                int levTime = negLevTimer.getOrDefault(id, 1200);
                if (levTime > 0) {
                    negLevTimer.put(id, levTime - 1);
                    player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 60, 1, false, false));
                    player.fallDistance = 0;
                    if (levTime % 20 == 0) player.displayClientMessage(Component.literal("§5⚠ Levitating... " + (levTime / 20) + "s"), true);
                }
            }
            case NEG_BLINDNESS -> {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false));
                if (player.tickCount % 100 == 0) player.displayClientMessage(Component.literal("§4☁ You can't see anything..."), true);
            }
            case NEG_SLOWNESS -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 4, false, false));
                if (player.tickCount % 100 == 0) player.displayClientMessage(Component.literal("§4🐌 Your legs feel like lead..."), true);
            }
            case NEG_MINING_FATIGUE -> {
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 60, 4, false, false));
                if (player.tickCount % 100 == 0) player.displayClientMessage(Component.literal("§4⛏ Your arms are so heavy..."), true);
            }
            case NEG_POISON -> {
                if (player.getHealth() > 1) player.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 1, false, false));
                if (player.tickCount % 100 == 0) player.displayClientMessage(Component.literal("§2☠ The V is poisoning you..."), true);
            }
            case NEG_NAUSEA -> {
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 60, 1, false, false));
                if (player.tickCount % 100 == 0) player.displayClientMessage(Component.literal("§a🤢 Your body is rejecting the V..."), true);
            }
            case NEG_FART -> {
                int fartCd = negFartTimer.getOrDefault(id, 0);
                if (fartCd <= 0) {
                    negFartTimer.put(id, 60 + (int)(Math.random() * 140));
                    if (player.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY()+0.2, player.getZ(), 25, 0.4, 0.1, 0.4, 0.03);
                        player.level().getEntities(player, player.getBoundingBox().inflate(3))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .forEach(e -> ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.CONFUSION, 80, 0)));
                    }
                    // Pick a random fart sound
                    String[] farts = {"fart_1","fart_2","fart_3"};
                    clientPlaySound(player, farts[(int)(Math.random()*3)], 1.0f, 1.0f);
                    player.displayClientMessage(Component.literal("§a💨 *pfffft*"), true);
                } else { negFartTimer.put(id, fartCd - 1); }
            }
            case NONE -> {
                // Stop any lingering sounds when power is removed
                if (laserFiringLastTick.remove(id))
                    stopSoundForPlayer(player, "homelander_laser");
                if (FlyStateTracker.isFlying(id)) {
                    FlyStateTracker.setFlying(id, false);
                    player.getAbilities().mayfly = false;
                    player.getAbilities().flying = false;
                    player.onUpdateAbilities();
                }
                sbCharge.remove(id); sbCooldown.remove(id);
                tempVTimer.remove(id); TempVTracker.stop(id);
                slCooldown.remove(id); sfCooldown.remove(id);
                transInvisOn.remove(id); transWasR.remove(id);
                hpCharge.remove(id); hpCooldown.remove(id); hpTarget.remove(id);
                firecrackerCooldown.remove(id);
                teleportCooldown.remove(id);
                kimikoCooldown.remove(id);
                godolkinCooldown.remove(id); clearGodolkinControl(player);
                ohFatherCooldown.remove(id);
                clearVectorShield(id);
                clearSizeShift(player);
                releaseInvincibleGrab(player, false);
                invincibleGrabWasHolding.remove(id);
            }

            case KIMIKO -> {
                // Passive healing: gradually recover health.
                if (player.getHealth() < player.getMaxHealth() && player.tickCount % 25 == 0) {
                    player.heal(1.5f);
                }

                int cd = kimikoCooldown.getOrDefault(id, 0);
                if (cd > 0) {
                    kimikoCooldown.put(id, cd - 1);
                    if (cd % 20 == 0) player.displayClientMessage(Component.literal("§cKimiko slash: §7" + (cd / 20) + "s"), true);
                } else if (r) {
                    LivingEntity target = findLookTarget(player, 9.5);
                    Vec3 look = player.getLookAngle().normalize();
                    if (player.level() instanceof ServerLevel sl) {
                        Vec3 start = player.position().add(0, player.getBbHeight() * 0.45D, 0);
                        if (target != null) {
                            Vec3 toTarget = target.position().subtract(player.position()).normalize();
                            player.setDeltaMovement(toTarget.scale(0.92D).add(0.0D, 0.18D, 0.0D));
                            player.hurtMarked = true;
                            target.hurt(sl.damageSources().playerAttack(player), 16.0f);
                            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 45, 1));
                            player.heal(4.0f);
                            Vec3 hit = target.position().add(0, target.getBbHeight() * 0.55D, 0);
                            sl.sendParticles(ParticleTypes.SWEEP_ATTACK, hit.x, hit.y, hit.z, 3, 0.25D, 0.1D, 0.25D, 0.0D);
                            sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, hit.x, hit.y, hit.z, 14, 0.35D, 0.25D, 0.35D, 0.08D);
                            sl.playSound(null, hit.x, hit.y, hit.z, SoundEvents.PLAYER_ATTACK_CRIT, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.75f);
                        } else {
                            player.setDeltaMovement(player.getDeltaMovement().add(look.scale(0.85D)).add(0, 0.1D, 0));
                            player.hurtMarked = true;
                            sl.sendParticles(ParticleTypes.CRIT, start.x + look.x, start.y + 0.2D, start.z + look.z, 18, 0.25D, 0.22D, 0.25D, 0.18D);
                            sl.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.9f);
                        }
                    }
                    kimikoCooldown.put(id, 80);
                }
            }

            case GODOLKIN -> {
                int cd = godolkinCooldown.getOrDefault(id, 0);
                if (cd > 0) godolkinCooldown.put(id, cd - 1);

                UUID controlledId = godolkinControlledMob.get(id);
                Mob controlled = null;
                if (controlledId != null && player.level() instanceof ServerLevel sl) {
                    Entity e = sl.getEntity(controlledId);
                    if (e instanceof Mob mob && mob.isAlive()) {
                        controlled = mob;
                        controlled.setGlowingTag(true);
                        commandGodolkinMob(player, controlled);
                    } else {
                        godolkinControlledMob.remove(id);
                    }
                }

                if (r && cd <= 0) {
                    Mob mob = findLookMob(player, 18.0);
                    if (mob != null && mob.isAlive()) {
                        if (controlled != null && controlled != mob) controlled.setGlowingTag(false);
                        godolkinControlledMob.put(id, mob.getUUID());
                        mob.setGlowingTag(true);
                        mob.setTarget(null);
                        mob.getNavigation().stop();
                        if (player.level() instanceof ServerLevel sl) {
                            Vec3 p = mob.position().add(0, mob.getBbHeight() * 0.65D, 0);
                            sl.sendParticles(ParticleTypes.ENCHANT, p.x, p.y, p.z, 45, 0.45, 0.45, 0.45, 0.25);
                            sl.sendParticles(new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.55f, 0.0f, 0.85f), 1.5f),
                                p.x, p.y, p.z, 30, 0.35, 0.35, 0.35, 0.06);
                            sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.EVOKER_PREPARE_SUMMON, net.minecraft.sounds.SoundSource.PLAYERS, 0.9f, 1.15f);
                        }
                        player.displayClientMessage(Component.literal("§5Godolkin command: §d" + mob.getType().getDescription().getString()), true);
                        godolkinCooldown.put(id, 40);
                    } else {
                        player.displayClientMessage(Component.literal("§5Aim at a mob to command it."), true);
                        godolkinCooldown.put(id, 15);
                    }
                }
            }

            case OH_FATHER -> {
                int cd = ohFatherCooldown.getOrDefault(id, 0);
                if (cd > 0) {
                    ohFatherCooldown.put(id, cd - 1);
                    if (cd % 20 == 0) player.displayClientMessage(Component.literal("§6Oh Father shockwave: §7" + (cd / 20) + "s"), true);
                } else if (r) {
                    double range = 18.0;
                    Vec3 eye = player.getEyePosition();
                    Vec3 look = player.getLookAngle().normalize();
                    if (player.level() instanceof ServerLevel sl) {
                        spawnWhiteSonicBeam(sl, eye.add(look.scale(1.2)), look, range - 1.2, true);
                        sl.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WARDEN_SONIC_BOOM, net.minecraft.sounds.SoundSource.PLAYERS, 1.05f, 1.35f);
                        player.level().getEntities(player, player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.2))
                            .stream()
                            .filter(e -> e instanceof LivingEntity && e != player)
                            .filter(e -> onBeam(eye, look, range, e))
                            .map(e -> (LivingEntity) e)
                            .forEach(living -> {
                                double dist = Math.max(1.0, living.getEyePosition().distanceTo(eye));
                                float damage = (float) Math.max(7.0, 17.0 - dist * 0.35);
                                living.hurt(sl.damageSources().playerAttack(player), damage);
                                living.setDeltaMovement(living.getDeltaMovement().add(look.scale(1.25D).add(0, 0.18D, 0)));
                                living.hurtMarked = true;
                            });
                    }
                    player.displayClientMessage(Component.literal("§fOh Father sonic blast!"), true);
                    ohFatherCooldown.put(id, 90);
                }
            }

            case VECTOR_MANIPULATION -> {
                boolean pressed = r && !vectorWasR.contains(id);
                if (pressed) {
                    if (vectorShieldOn.remove(id)) {
                        player.displayClientMessage(Component.literal("§7Vector Shield disabled."), true);
                    } else {
                        vectorShieldOn.add(id);
                        player.displayClientMessage(Component.literal("§aVector Shield enabled."), true);
                        if (player.level() instanceof ServerLevel sl) spawnVectorShieldIdle(sl, player);
                    }
                }
                if (r) vectorWasR.add(id); else vectorWasR.remove(id);

                if (vectorShieldOn.contains(id)) {
                    int caught = activateVectorShield(player);
                    if (caught > 0) {
                        if (player.tickCount % 10 == 0) {
                            player.displayClientMessage(Component.literal("§aVector Shield reflected §e" + caught + "§a vector" + (caught == 1 ? "" : "s") + "."), true);
                        }
                    } else if (player.tickCount % 12 == 0 && player.level() instanceof ServerLevel sl) {
                        spawnVectorShieldIdle(sl, player);
                    }
                }
            }

            case SIZE_SHIFTER -> {
                boolean pressed = r && !sizeWasR.contains(id);
                if (pressed) {
                    int next = (sizeMode.getOrDefault(id, 0) + 1) % 3;
                    sizeMode.put(id, next);
                    applySizeShift(player, next);
                    if (player.level() instanceof ServerLevel sl) {
                        Vec3 p = player.position().add(0, player.getBbHeight() * 0.5D, 0);
                        sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, next == 0 ? 18 : 34, 0.35, 0.45, 0.35, 0.12);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, next == 0 ? 8 : 18, 0.28, 0.36, 0.28, 0.08);
                        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                            next == 1 ? net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value() : SoundEvents.ENDERMAN_TELEPORT,
                            net.minecraft.sounds.SoundSource.PLAYERS, next == 1 ? 0.45f : 0.65f, next == 1 ? 1.85f : 1.35f);
                    }
                    String label = next == 1 ? "§2Giant" : next == 2 ? "§bTiny" : "§7Normal";
                    player.displayClientMessage(Component.literal("§3Size Shifter: " + label), true);
                } else {
                    // Reapply the current size mode every tick
                    applySizeShift(player, sizeMode.getOrDefault(id, 0));
                }
                if (r) sizeWasR.add(id); else sizeWasR.remove(id);
            }

            case TEMP_V -> {
                // Track time since injection; take burn damage every configured interval
                int t = tempVTimer.getOrDefault(id, 0) + 1;
                tempVTimer.put(id, t);
                if (t % VCraftConfig.SERVER.tempVBurnIntervalTicks.get() == 0) {
                    player.hurt(player.level().damageSources().magic(), VCraftConfig.SERVER.tempVBurnDamage.get().floatValue());
                    if (player.getHealth() < 6)
                        player.displayClientMessage(Component.literal("§4⚠ Temp-V burning you out..."), true);
                }
                // Homelander-style laser while the ability key is held
                if (r) {
                    Vec3 look = player.getLookAngle();
                    Vec3 eye  = player.getEyePosition();
                    Vec3 end  = beamEnd(player, eye, look, VCraftConfig.SERVER.tempVLaserRange.get());
                    if (player.level() instanceof ServerLevel sl) {
                        PacketDistributor.sendToPlayersNear(sl, null, player.getX(), player.getY(), player.getZ(), 128,
                            new LaserBeamPacket("tv_laser", eye.x, eye.y, eye.z, end.x, end.y, end.z, 1f, 0.05f, 0f, 0.04f));
                        if (laserSoundCooldown <= 0) {
                            clientPlaySound(player, "homelander_laser", 0.25f, 1.0f);
                            laserSoundCooldown = VCraftConfig.SERVER.tempVLaserSoundCooldownTicks.get();
                        }
                        laserFiringLastTick.add(id);
                    }
                    Vec3 dir = end.subtract(eye).normalize();
                    double len = end.distanceTo(eye);
                    setFireAtImpact(player, end);
                    player.level().getEntities(player, player.getBoundingBox().expandTowards(dir.scale(len)))
                        .stream().filter(e -> e instanceof LivingEntity && e != player)
                        .filter(e -> onBeam(eye, dir, len, e))
                        .forEach(e -> {
                            ((LivingEntity) e).hurt(player.level().damageSources().magic(), VCraftConfig.SERVER.tempVLaserDamage.get().floatValue());
                            ((LivingEntity) e).igniteForSeconds(1);
                        });
                }
            }

            default -> {
            }
        }
    }
}
