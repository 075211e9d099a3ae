package com.daltarix.event;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.config.VCraftConfig;
import com.daltarix.network.LaserBeamPacket;
import com.daltarix.registry.ModSounds;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {

    private static final Map<UUID, Integer> mobAbilityCooldown = new HashMap<>();
    private static final Map<UUID, Integer> mobHeadCharge = new HashMap<>();

@SubscribeEvent
public static void onPoweredMobTick(EntityTickEvent.Post event) {
    if (!(event.getEntity() instanceof LivingEntity living)) return;
    if (living.level().isClientSide()) return;
    if (living instanceof Player) return;
    if (!living.isAlive()) return;

    CompoundTag tag = living.getPersistentData();
    if (!tag.contains("VCraftMobPower")) return;
    if (!(living.level() instanceof ServerLevel sl)) return;

    SupePower power;
    try {
        power = SupePower.valueOf(living.getPersistentData().getString("VCraftMobPower")) ;
    } catch (Exception ignored) {
        return;
    }

    // Periodically refresh the effect that marks the mob's power.
    if (living.tickCount % 200 == 0) {
        living.addEffect(new MobEffectInstance(effectFor(power), 260, 0, false, true, true));
        if (power == SupePower.TRANSLUCENT) {
            living.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 260, 0, false, true, true));
        }
    }

    UUID id = living.getUUID();
    int cd = Math.max(0, mobAbilityCooldown.getOrDefault(id, 0) - 1);
    mobAbilityCooldown.put(id, cd);

    LivingEntity target = findMobAbilityTarget(living);
    if (target == null || !target.isAlive()) {
        mobHeadCharge.remove(id);
        return;
    }

    switch (power) {
        case HOMELANDER -> mobHomelanderLaser(sl, living, target, cd);
        case STORMFRONT -> mobStormfrontLightning(sl, living, target, cd);
        case SOLDIER_BOY -> mobSoldierPulse(sl, living, target, cd);
        case STARLIGHT -> mobStarlightBlast(sl, living, target, cd);
        case HEAD_POPPER -> mobHeadPopper(sl, living, target, cd);
        case FIRECRACKER -> mobFirecrackerBurst(sl, living, target, cd);
        case KIMIKO -> mobKimikoRush(sl, living, target, cd);
        case OH_FATHER -> mobOhFatherShockwave(sl, living, target, cd);
        default -> {
            if (power == SupePower.QUEEN_MAEVE) {
                if (living.tickCount % 100 == 0) {
                    living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 140, 1, false, true));
                    living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 140, 1, false, true));
                }
            } else if (power == SupePower.BLACK_NOIR) {
                if (living.tickCount % 100 == 0) {
                    living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 140, 2, false, true));
                    living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 140, 0, false, true));
                }
            } else if (power == SupePower.THE_DEEP) {
                if (living.tickCount % 100 == 0) {
                    living.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 240, 0, false, true));
                }
            } else if (power == SupePower.GODOLKIN) {
                if (living.tickCount % 100 == 0) {
                    living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 140, 0, false, true));
                }
            }
        }
    }
}

private static LivingEntity findMobAbilityTarget(LivingEntity living) {
    LivingEntity target = null;
    if (living instanceof Mob mob) target = mob.getTarget();
    if (target != null && target.isAlive() && living.hasLineOfSight(target)) return target;

    return living.level().getEntitiesOfClass(LivingEntity.class, living.getBoundingBox().inflate(18),
            e -> e.isAlive() && e != living && e instanceof Player && living.hasLineOfSight(e))
            .stream()
            .min(java.util.Comparator.comparingDouble(e -> e.distanceToSqr(living)))
            .orElse(null);
}

private static void mobHomelanderLaser(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 28 * 28 || !mob.hasLineOfSight(target)) return;
    Vec3 start = mob.getEyePosition();
    Vec3 end = target.getEyePosition();
    Vec3 dir = end.subtract(start).normalize();
    Vec3 left = start.add(dir.cross(new Vec3(0, 1, 0)).normalize().scale(0.10D));
    Vec3 right = start.add(dir.cross(new Vec3(0, 1, 0)).normalize().scale(-0.10D));
    target.hurt(sl.damageSources().mobAttack(mob), ((Double) VCraftConfig.SERVER.homelanderLaserDamage.get()).floatValue());
    target.igniteForSeconds(4);
    PacketDistributor.sendToPlayersNear(sl, null, mob.getX(), mob.getY(), mob.getZ(), 96,
            new LaserBeamPacket("mob_hl_l_" + mob.getId(), left.x, left.y, left.z, end.x, end.y, end.z, 1.0f, 0.10f, 0.0f, 0.035f));
    PacketDistributor.sendToPlayersNear(sl, null, mob.getX(), mob.getY(), mob.getZ(), 96,
            new LaserBeamPacket("mob_hl_r_" + mob.getId(), right.x, right.y, right.z, end.x, end.y, end.z, 1.0f, 0.10f, 0.0f, 0.035f));
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.HOMELANDER_LASER.get(), SoundSource.HOSTILE, 0.65f, 1.0f);
    mobAbilityCooldown.put(mob.getUUID(), Math.max(20, ((Integer) VCraftConfig.SERVER.homelanderLaserSoundCooldownTicks.get()) * 3));
}

private static void mobStarlightBlast(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 16 * 16 || !mob.hasLineOfSight(target)) return;
    Vec3 pos = target.getEyePosition();
    target.hurt(sl.damageSources().magic(), ((Double) VCraftConfig.SERVER.starlightDamage.get()).floatValue());
    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0));
    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
    for (int i = 0; i < 36; i++) {
        double theta = Math.random() * Math.PI * 2;
        double phi = Math.random() * Math.PI;
        double speed = 0.08 + Math.random() * 0.18;
        sl.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 1,
                Math.sin(phi) * Math.cos(theta) * speed,
                Math.cos(phi) * speed,
                Math.sin(phi) * Math.sin(theta) * speed, 1);
    }
    sl.sendParticles(ParticleTypes.FLASH, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.STARLIGHT_BLAST.get(), SoundSource.HOSTILE, 0.75f, 1.0f);
    mobAbilityCooldown.put(mob.getUUID(), (Integer) VCraftConfig.SERVER.starlightCooldownTicks.get());
}

private static void mobHeadPopper(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > (VCraftConfig.SERVER.headPopperRange.get() * VCraftConfig.SERVER.headPopperRange.get()) || !mob.hasLineOfSight(target)) {
        mobHeadCharge.remove(mob.getUUID());
        return;
    }
    Vec3 look = mob.getLookAngle().normalize();
    Vec3 toTarget = target.getEyePosition().subtract(mob.getEyePosition()).normalize();
    if (look.dot(toTarget) < 0.45D) {
        mobHeadCharge.remove(mob.getUUID());
        return;
    }

    int charge = mobHeadCharge.getOrDefault(mob.getUUID(), 0) + 1;
    mobHeadCharge.put(mob.getUUID(), charge);
    float chargePct = Math.min(1.0f, charge / 80.0f);
    int particles = 2 + (int)(chargePct * 8.0f);
    sl.sendParticles(new DustParticleOptions(new Vector3f(0.75f, 0.0f, 0.0f), 0.9f),
            target.getX(), target.getY() + target.getBbHeight() + 0.15D, target.getZ(),
            particles, 0.25D, 0.12D, 0.25D, 0.02D);

    if (charge < 80) return;

    Vec3 head = new Vec3(target.getX(), target.getY() + target.getBbHeight(), target.getZ());
    target.hurt(sl.damageSources().mobAttack(mob), ((Double) VCraftConfig.SERVER.headPopperDamage.get()).floatValue());
    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.DAMAGE_INDICATOR, head.x, head.y, head.z, 20, 0.35D, 0.25D, 0.35D, 0.12D);
    sl.sendParticles(new DustParticleOptions(new Vector3f(0.8f, 0.0f, 0.0f), 1.4f), head.x, head.y, head.z, 45, 0.45D, 0.25D, 0.45D, 0.08D);
    sl.playSound(null, target.getX(), target.getY(), target.getZ(), ModSounds.HEAD_POP_EXPLODE.get(), SoundSource.HOSTILE, 1.0f, 1.0f);

    mobHeadCharge.remove(mob.getUUID());
    mobAbilityCooldown.put(mob.getUUID(), (Integer) VCraftConfig.SERVER.headPopperCooldownTicks.get());
}

private static void mobStormfrontLightning(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > (VCraftConfig.SERVER.stormfrontRange.get() * VCraftConfig.SERVER.stormfrontRange.get()) || !mob.hasLineOfSight(target)) return;
    net.minecraft.world.entity.LightningBolt lightning = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(sl);
    if (lightning != null) {
        lightning.moveTo(target.getX(), target.getY() + 0.1D, target.getZ());
        lightning.setCause(null);
        sl.addFreshEntity(lightning);
    }
    target.hurt(sl.damageSources().lightningBolt(), ((Double) VCraftConfig.SERVER.stormfrontDamage.get()).floatValue());
    target.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.STORMFRONT_LIGHTNING.get(), SoundSource.HOSTILE, 0.85f, 1.0f);
    mobAbilityCooldown.put(mob.getUUID(), (Integer) VCraftConfig.SERVER.stormfrontCooldownTicks.get());
}

private static void mobFirecrackerBurst(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > (VCraftConfig.SERVER.firecrackerRange.get() * VCraftConfig.SERVER.firecrackerRange.get()) || !mob.hasLineOfSight(target)) return;
    Vec3 pos = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
    target.hurt(sl.damageSources().mobAttack(mob), ((Double) VCraftConfig.SERVER.firecrackerDamage.get()).floatValue());
    target.igniteForSeconds(4);
    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
    sl.sendParticles(ParticleTypes.FIREWORK, pos.x, pos.y, pos.z, 24, 0.70D, 0.50D, 0.70D, 0.12D);
    sl.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 45, 0.80D, 0.45D, 0.80D, 0.10D);
    sl.playSound(null, pos.x, pos.y, pos.z, net.minecraft.sounds.SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.HOSTILE, 0.90f, 1.2f);
    mobAbilityCooldown.put(mob.getUUID(), (Integer) VCraftConfig.SERVER.firecrackerCooldownTicks.get());
}

private static void mobSoldierPulse(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 4.5D * 4.5D) return;
    Vec3 pos = mob.position().add(0.0D, mob.getBbHeight() * 0.5D, 0.0D);
    sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y, pos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.SOLDIER_FIRE.get(), SoundSource.HOSTILE, 1.0f, 0.9f);
    mob.level().getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(5.0D), e -> e != mob && e.isAlive()).forEach(e -> {
        e.hurt(sl.damageSources().magic(), ((Double) VCraftConfig.SERVER.soldierBoyBeamDamage.get()).floatValue() * 0.10f);
        e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
        e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
    });
    mobAbilityCooldown.put(mob.getUUID(), (Integer) VCraftConfig.SERVER.soldierBoyCooldownTicks.get());
}

private static void mobKimikoRush(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 10 * 10 || !mob.hasLineOfSight(target)) return;
    Vec3 toTarget = target.position().subtract(mob.position()).normalize();
    mob.setDeltaMovement(toTarget.scale(0.75D).add(0.0D, 0.15D, 0.0D));
    mob.hurtMarked = true;
    target.hurt(sl.damageSources().mobAttack(mob), 10.0f);
    mob.heal(3.0f);
    Vec3 hit = target.position().add(0.0D, target.getBbHeight() * 0.55D, 0.0D);
    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SWEEP_ATTACK, hit.x, hit.y, hit.z, 2, 0.20D, 0.10D, 0.20D, 0.0D);
    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.DAMAGE_INDICATOR, hit.x, hit.y, hit.z, 10, 0.25D, 0.20D, 0.25D, 0.08D);
    sl.playSound(null, hit.x, hit.y, hit.z, net.minecraft.sounds.SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 0.8f, 0.8f);
    mobAbilityCooldown.put(mob.getUUID(), 80);
}

private static void mobOhFatherShockwave(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 16 * 16 || !mob.hasLineOfSight(target)) return;
    Vec3 start = mob.getEyePosition();
    Vec3 dir = target.getEyePosition().subtract(start).normalize();
    double range = 16.0D;
    spawnWhiteSonicBeam(sl, start.add(dir.scale(0.8D)), dir, range - 0.8D, false);
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 0.75f, 1.35f);
    mob.level().getEntities(mob, mob.getBoundingBox().expandTowards(dir.scale(range)).inflate(2.0D))
            .stream()
            .filter(e -> e instanceof LivingEntity && e != mob)
            .filter(e -> onBeam(start, dir, range, e))
            .map(e -> (LivingEntity) e)
            .forEach(e -> {
                double dist = Math.max(1.0D, e.getEyePosition().distanceTo(start));
                e.hurt(sl.damageSources().mobAttack(mob), (float) Math.max(4.0D, 10.0D - dist * 0.30D));
                e.setDeltaMovement(e.getDeltaMovement().add(dir.scale(0.85D).add(0.0D, 0.12D, 0.0D)));
                e.hurtMarked = true;
            });
    mobAbilityCooldown.put(mob.getUUID(), 110);
}

@SubscribeEvent
public static void onEffectRemoved(MobEffectEvent.Remove event) {
    if (!(event.getEntity() instanceof Player player)) return;
    if (SupeHelper.isNegativePower(player)) {
        event.setCanceled(true);
    }
}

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

}
