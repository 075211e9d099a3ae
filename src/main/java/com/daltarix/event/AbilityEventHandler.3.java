package com.daltarix.event;
import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.config.VCraftConfig;
import com.daltarix.item.AntiSupeWeaponItem;
import com.daltarix.registry.ModSounds;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {

    private static final Set<UUID> vectorShieldOn = new HashSet<>();
    private static final Set<UUID> vectorWasR     = new HashSet<>();
    private static final Map<UUID, Integer> sizeMode = new HashMap<>();
    private static final Set<UUID> sizeWasR = new HashSet<>();

    private static final Map<UUID, UUID> invincibleGrabbedTarget = new HashMap<>();
    private static final Map<UUID, InvincibleGrabRestore> invincibleGrabRestore = new HashMap<>();
    private static final ResourceLocation SIZE_SCALE_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_scale");
    private static final ResourceLocation SIZE_DAMAGE_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_damage");
    private static final ResourceLocation SIZE_SPEED_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_speed");
    private static final ResourceLocation SIZE_STEP_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_step");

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
                    target instanceof Mob mob ? mob.isNoAi() : null);
        }

        void apply(LivingEntity target) {
            target.setNoGravity(noGravity);
            target.noPhysics = noPhysics;
            if (target instanceof Mob mob && mobNoAi != null) {
                mob.setNoAi(mobNoAi);
            }
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (isInvincibleGrabbedTarget(event.getEntity())) {
            event.getEntity().setDeltaMovement(Vec3.ZERO);
            event.getEntity().hurtMarked = true;
            boolean holderDamage = event.getSource().getEntity() instanceof Player holder
                    && event.getEntity().getUUID().equals(invincibleGrabbedTarget.get(holder.getUUID()));
            if (!holderDamage) {
                event.setCanceled(true);
                event.setAmount(0f);
                return;
            }
        }

        if (!(event.getEntity() instanceof Player player)) return;
        SupePower power = SupeHelper.getPower(player);
        if (power == SupePower.VILTRUMITE
                || (isSTierPower(power) && isProjectileDamage(event.getSource()))) {
            if (event.getSource().getDirectEntity() instanceof Projectile p) p.discard();
            event.setCanceled(true);
            event.setAmount(0f);
        }
    }

    @SubscribeEvent
    public static void onLivingKnockback(LivingKnockBackEvent event) {
        boolean invinciblePlayer = event.getEntity() instanceof Player player
                && SupeHelper.getPower(player) == SupePower.VILTRUMITE;
        if (!invinciblePlayer && !isInvincibleGrabbedTarget(event.getEntity())) return;
        event.setCanceled(true);
        event.getEntity().setDeltaMovement(Vec3.ZERO);
        event.getEntity().hurtMarked = true;
    }

    @SubscribeEvent
    public static void onExplosionKnockback(ExplosionKnockbackEvent event) {
        if (!(event.getAffectedEntity() instanceof LivingEntity living)) return;
        boolean invinciblePlayer = living instanceof Player player
                && SupeHelper.getPower(player) == SupePower.VILTRUMITE;
        if (!invinciblePlayer && !isInvincibleGrabbedTarget(living)) return;
        event.setKnockbackVelocity(Vec3.ZERO);
        living.setDeltaMovement(Vec3.ZERO);
        living.hurtMarked = true;
    }

    @SubscribeEvent
    public static void onInvinciblePunch(AttackEntityEvent event) {
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        applyAntiSupeWeaponHit(player, target);

        if (SupeHelper.getPower(player) != SupePower.VILTRUMITE) return;
        if (!player.getMainHandItem().isEmpty()) return; // empty fist only

        if (player.level() instanceof ServerLevel sl) {
            spawnInvinciblePunchDemolish(sl, player, target);
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player p)) return;
        SupePower pw = SupeHelper.getPower(p);
        if (pw == SupePower.VECTOR_MANIPULATION) {
            vectorKineticLaunch(p, event.getDistance());
            event.setCanceled(true);
        } else if (pw == SupePower.VILTRUMITE) {
            invincibleFallShockwave(p, event.getDistance());
            event.setCanceled(true);
        } else if (pw == SupePower.HOMELANDER || pw == SupePower.STORMFRONT
                || pw == SupePower.TEMP_V || pw == SupePower.STARLIGHT
                || pw == SupePower.SOLDIER_BOY || pw == SupePower.TELEPORT
                || pw == SupePower.KIMIKO || pw == SupePower.OH_FATHER) {
            event.setCanceled(true);
        }
    }

    private static void applyAntiSupeWeaponHit(Player player, LivingEntity target) {
        if (!(player.getMainHandItem().getItem() instanceof AntiSupeWeaponItem weapon)) return;
        if (!isVCraftPoweredTarget(target)) return;

        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
                weapon.weaknessTicks(), weapon.weaknessAmplifier(), false, true, true));
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                Math.max(60, weapon.weaknessTicks() / 2), 0, false, true, true));
        target.hurt(player.level().damageSources().playerAttack(player), weapon.antiSupeDamage());

        if (player.level() instanceof ServerLevel sl) {
            Vec3 p = target.position().add(0, target.getBbHeight() * 0.55, 0);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 22, 0.28, 0.35, 0.28, 0.12);
            sl.sendParticles(new DustParticleOptions(new Vector3f(0.05f, 0.85f, 0.55f), 1.2f),
                    p.x, p.y, p.z, 28, 0.30, 0.35, 0.30, 0.08);
            sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                    ModSounds.ANTI_SUPE.get(), SoundSource.PLAYERS, 0.8f, 1.25f);
        }
    }

    private static boolean isVCraftPoweredTarget(LivingEntity target) {
        if (target instanceof Player player) return SupeHelper.hasAnyPower(player);
        return target.getPersistentData().contains("VCraftMobPower");
    }

    // ── vector manipulation ──────────────────────────────────────

    private static void clearVectorShield(UUID id) { vectorShieldOn.remove(id); vectorWasR.remove(id); }

    /** Reflects nearby incoming projectiles and airborne mobs; returns how many were affected. */
    private static int activateVectorShield(Player player) {
        if (!(player.level() instanceof ServerLevel sl)) return 0;
        double range = (Double) VCraftConfig.SERVER.vectorShieldRange.get();
        double returnSpeed = (Double) VCraftConfig.SERVER.vectorShieldReturnSpeed.get();
        float entityDamage = ((Double) VCraftConfig.SERVER.vectorShieldEntityDamage.get()).floatValue();
        int affected = 0;
        for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(range),
                e -> e != player && e.isAlive())) {
            if (e instanceof Projectile p) {
                Vec3 mov = p.getDeltaMovement();
                if (!isIncomingVector(player, p, mov)) continue;
                Vec3 next = vectorReturnVelocity(player, p, mov, returnSpeed);
                p.setOwner(player);
                p.setDeltaMovement(next);
                p.hasImpulse = true;
                p.hurtMarked = true;
                p.fallDistance = 0.0f;
                spawnVectorCatch(sl, p.position(), next);
                affected++;
            } else if (e instanceof LivingEntity living && !(living instanceof Player)) {
                Vec3 mov = living.getDeltaMovement();
                boolean airborne = !living.onGround() || Math.abs(mov.y) > 0.08
                        || mov.x * mov.x + mov.z * mov.z > 0.18;
                if (!airborne || !isIncomingVector(player, living, mov)) continue;
                Vec3 next = vectorReturnVelocity(player, living, mov, returnSpeed * 0.85).add(0, 0.22, 0);
                living.setDeltaMovement(limitVector(next, returnSpeed + 1.0));
                living.hurtMarked = true;
                living.fallDistance = 0.0f;
                living.hurt(sl.damageSources().magic(), entityDamage);
                if (living instanceof Mob mob) {
                    mob.setTarget(null);
                    mob.getNavigation().stop();
                }
                spawnVectorCatch(sl, living.position().add(0, living.getBbHeight() * 0.55, 0), next);
                affected++;
            }
        }
        if (affected > 0) spawnVectorShield(sl, player, affected);
        return affected;
    }

    private static boolean isIncomingVector(LivingEntity owner, Entity entity, Vec3 velocity) {
        Vec3 targetCenter = entity.position().add(0, entity.getBbHeight() * 0.5, 0);
        Vec3 toOwner = owner.getEyePosition().subtract(targetCenter);
        double distanceSqr = toOwner.lengthSqr();
        if (distanceSqr < 9.0) return true;
        if (velocity.lengthSqr() < 0.01) return false;
        return velocity.normalize().dot(toOwner.normalize()) > 0.18;
    }

    private static Vec3 vectorReturnVelocity(LivingEntity owner, Entity entity, Vec3 velocity, double returnSpeed) {
        Vec3 targetCenter = entity.position().add(0, entity.getBbHeight() * 0.5, 0);
        Vec3 away = targetCenter.subtract(owner.getEyePosition());
        if (away.lengthSqr() < 1e-6) away = owner.getLookAngle();
        away = away.normalize();
        Vec3 reversed = velocity.lengthSqr() > 0.01 ? velocity.scale(-1.35) : away.scale(returnSpeed);
        Vec3 result = reversed.add(away.scale(returnSpeed));
        if (result.lengthSqr() < 0.01) result = away.scale(returnSpeed);
        double wanted = Math.max(returnSpeed, Math.min(returnSpeed + 2.0, result.length()));
        return result.normalize().scale(wanted);
    }

    private static Vec3 limitVector(Vec3 vector, double max) {
        if (max <= 0.0 || vector.lengthSqr() <= max * max) return vector;
        return vector.normalize().scale(max);
    }

    /**
     * After a fall of at least three blocks, launches the player horizontally along their look direction.
     */
    private static void vectorKineticLaunch(Player player, float fallDistance) {
        if (fallDistance < 3.0f) return;
        if (!(player.level() instanceof ServerLevel sl)) return;
        Vec3 look = player.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0, look.z);
        if (horizontal.lengthSqr() < 1e-6) {
            double yaw = Math.toRadians(player.getYRot());
            horizontal = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        }
        horizontal = horizontal.normalize();
        double speed = Math.min(
                ((Double) VCraftConfig.SERVER.vectorLaunchMaxSpeed.get()),
                Math.max(1.15, fallDistance * ((Double) VCraftConfig.SERVER.vectorLaunchMultiplier.get())));
        player.setDeltaMovement(horizontal.scale(speed).add(0, 0.12, 0));
        player.hurtMarked = true;
        player.fallDistance = 0.0f;
        Vec3 p = player.position().add(0, 0.15, 0);
        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 36, 0.45, 0.10, 0.45, 0.22);
        sl.sendParticles(new DustParticleOptions(new Vector3f(0.10f, 1.0f, 0.45f), 1.35f),
                p.x, p.y, p.z, 42, 0.42, 0.12, 0.42, 0.18);
        sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, 18, 0.35, 0.08, 0.35, 0.10);
        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 1.0f, 1.65f);
        player.displayClientMessage(Component.literal("§aKinetic Launch!"), true);
    }

    private static void spawnVectorShield(ServerLevel sl, Player player, int affected) {
        Vec3 p = player.position().add(0, player.getBbHeight() * 0.55, 0);
        int particles = Math.min(90, 28 + affected * 10);
        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, particles, 1.0, 0.8, 1.0, 0.18);
        sl.sendParticles(ParticleTypes.ENCHANT, p.x, p.y, p.z, particles / 2, 0.8, 0.7, 0.8, 0.22);
        sl.sendParticles(new DustParticleOptions(new Vector3f(0.05f, 0.95f, 0.55f), 1.45f),
                p.x, p.y, p.z, particles, 0.85, 0.7, 0.85, 0.10);
        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.9f, 1.45f);
    }

    private static void spawnVectorShieldIdle(ServerLevel sl, Player player) {
        Vec3 p = player.position().add(0, player.getBbHeight() * 0.55, 0);
        sl.sendParticles(new DustParticleOptions(new Vector3f(0.05f, 0.95f, 0.55f), 0.95f),
                p.x, p.y, p.z, 10, 0.58, 0.50, 0.58, 0.02);
        sl.sendParticles(ParticleTypes.ENCHANT, p.x, p.y, p.z, 6, 0.50, 0.45, 0.50, 0.05);
    }

    private static void spawnVectorCatch(ServerLevel sl, Vec3 pos, Vec3 velocity) {
        Vec3 dir = velocity.lengthSqr() > 0.01 ? velocity.normalize() : Vec3.ZERO;
        sl.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 8, 0.12, 0.12, 0.12, 0.04);
        sl.sendParticles(new DustParticleOptions(new Vector3f(0.10f, 1.0f, 0.45f), 1.05f),
                pos.x + dir.x * 0.15, pos.y + dir.y * 0.15, pos.z + dir.z * 0.15,
                12, 0.10, 0.10, 0.10, 0.08);
    }

    // ── size shifter ─────────────────────────────────────────────

    private static void applySizeShift(Player player, int mode) {
        removeSizeShiftModifiers(player);
        if (mode <= 0) {
            sizeMode.put(player.getUUID(), 0);
            return;
        }

        if (mode == 1) {
            addTransientAttr(player, Attributes.SCALE, SIZE_SCALE_ID, 1.0, AttributeModifier.Operation.ADD_VALUE);
            addTransientAttr(player, Attributes.ATTACK_DAMAGE, SIZE_DAMAGE_ID, 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.MOVEMENT_SPEED, SIZE_SPEED_ID, -0.35, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.STEP_HEIGHT, SIZE_STEP_ID, 0.75, AttributeModifier.Operation.ADD_VALUE);
        } else {
            addTransientAttr(player, Attributes.SCALE, SIZE_SCALE_ID, -0.55, AttributeModifier.Operation.ADD_VALUE);
            addTransientAttr(player, Attributes.ATTACK_DAMAGE, SIZE_DAMAGE_ID, -0.45, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.MOVEMENT_SPEED, SIZE_SPEED_ID, 0.85, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.STEP_HEIGHT, SIZE_STEP_ID, -0.25, AttributeModifier.Operation.ADD_VALUE);
        }
    }

    private static void clearSizeShift(Player player) {
        sizeMode.remove(player.getUUID());
        sizeWasR.remove(player.getUUID());
        removeSizeShiftModifiers(player);
    }

    private static void removeSizeShiftModifiers(Player player) {
        removeTransientAttr(player, Attributes.SCALE, SIZE_SCALE_ID);
        removeTransientAttr(player, Attributes.ATTACK_DAMAGE, SIZE_DAMAGE_ID);
        removeTransientAttr(player, Attributes.MOVEMENT_SPEED, SIZE_SPEED_ID);
        removeTransientAttr(player, Attributes.STEP_HEIGHT, SIZE_STEP_ID);
    }

    private static void addTransientAttr(Player player, Holder<Attribute> attr, ResourceLocation id,
                                          double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) return;
        inst.removeModifier(id);
        inst.addTransientModifier(new AttributeModifier(id, value, op));
    }

    private static void removeTransientAttr(Player player, Holder<Attribute> attr, ResourceLocation id) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }

    // ── invincible grab ──────────────────────────────────────────

    private static void handleInvincibleGrab(Player player, boolean pressedAbility) {
        UUID playerId = player.getUUID();
        if (!(player.level() instanceof ServerLevel sl)) return;

        UUID existing = invincibleGrabbedTarget.get(playerId);
        if (existing != null) {
            if (sl.getEntity(existing) instanceof LivingEntity target && target.isAlive()) {
                if (pressedAbility) {
                    releaseInvincibleGrab(player, true);
                } else {
                    carryInvincibleGrabbedTarget(player, target);
                }
                return;
            }
            invincibleGrabbedTarget.remove(playerId);
            invincibleGrabRestore.remove(existing);
        }

        if (!pressedAbility) return;
        LivingEntity target = findInvincibleGrabTarget(player);
        if (target == null || target == player) return;

        invincibleGrabbedTarget.put(playerId, target.getUUID());
        invincibleGrabRestore.putIfAbsent(target.getUUID(), InvincibleGrabRestore.capture(target));
        carryInvincibleGrabbedTarget(player, target);
        sendInvincibleGrabState(player, target, true);
        spawnInvincibleGrabCatch(sl, player, target);
        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 0.9f, 0.55f);
    }

}
