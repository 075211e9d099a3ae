/*
 * Runs the server side of the supe powers from NeoForge event handlers. onPlayerTick reads each
 * player's power from SupeHelper and the ability-key state from AbilityKeyTracker. It then ticks
 * the shared cooldowns, custom flight, the grab-and-throw logic and landing slams, and runs one
 * branch for that power. Per-player progress lives in static maps and sets keyed by UUID, and the
 * damage, knockback, fall, attack, login, clone and death handlers read and clear those same
 * collections. A non-player mob may be given a power when it joins a level; the power is stored
 * under the persistent-data key VCraftMobPower, and onPoweredMobTick then drives its
 * cooldown-gated attacks against a visible target.
 */
package com.daltarix.event;

import com.daltarix.capability.SupeAttributeManager;
import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.config.VCraftConfig;
import com.daltarix.item.AntiSupeWeaponItem;
import com.daltarix.network.AbilityKeyTracker;
import com.daltarix.network.BeamFollowPacket;
import com.daltarix.network.ChargeUpdatePacket;
import com.daltarix.network.ExplosionVfxPacket;
import com.daltarix.network.FlashVfxPacket;
import com.daltarix.network.FlyStateTracker;
import com.daltarix.network.GrabStatePacket;
import com.daltarix.network.LaserActivePacket;
import com.daltarix.network.LaserBeamPacket;
import com.daltarix.network.PlaySoundPacket;
import com.daltarix.network.StopSoundPacket;
import com.daltarix.network.SupeFlightAckPacket;
import com.daltarix.registry.ModEffects;
import com.daltarix.registry.ModGameRules;
import com.daltarix.registry.ModSounds;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.joml.Vector3f;

/**
 * Every handler and helper is static, so all runtime state sits in the maps and sets below. Most
 * are keyed by player UUID; the grab-restore, thrown-target and mob maps are keyed by the affected
 * entity's UUID. Nothing here writes them to disk, so cooldowns, charges and toggles start empty
 * whenever the class is loaded again.
 */
@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {
    /** Entity flags saved when a target is grabbed, restored on release. */
    private static final class InvincibleGrabRestore {
        /**
         * Snapshot of the target's no-gravity flag, taken before carrying forces it on.
         */
        private final boolean noGravity;
        /**
         * Snapshot of the no-physics flag, which carrying also forces on so the held target passes
         * through blocks.
         */
        private final boolean noPhysics;
        /**
         * Null when the target is not a Mob; apply reads that as "leave the AI flag alone".
         */
        private final Boolean mobNoAi;

        private InvincibleGrabRestore(boolean noGravity, boolean noPhysics, Boolean mobNoAi) {
            this.noGravity = noGravity;
            this.noPhysics = noPhysics;
            this.mobNoAi = mobNoAi;
        }

        /**
         * Must be called before carryInvincibleGrabbedTarget, because carrying overwrites all
         * three flags. A snapshot taken afterwards would record the grabbed state, and release
         * would then leave the target floating without AI.
         */
        static InvincibleGrabRestore capture(LivingEntity target) {
            return new InvincibleGrabRestore(
                    target.isNoGravity(),
                    target.noPhysics,
                    target instanceof Mob mob ? mob.isNoAi() : null
            );
        }

        /**
         * Writes the saved flags back on release. For a non-Mob target the null mobNoAi skips
         * setNoAi entirely.
         */
        void apply(LivingEntity target) {
            target.setNoGravity(noGravity);
            target.noPhysics = noPhysics;
            if (target instanceof Mob mob && mobNoAi != null) {
                mob.setNoAi(mobNoAi);
            }
        }
    }

    // State maps
    private static final Map<UUID,Integer> sbCharge          = new HashMap<>();
    /**
     * Ticks left before Soldier Boy may charge again. It is decremented once per tick in the
     * SOLDIER_BOY branch, and the charge is held at zero while it is above zero.
     */
    private static final Map<UUID,Integer> sbCooldown        = new HashMap<>();
    /**
     * Countdown started at full charge; the beam fires on the tick this reaches 1, then the entry
     * stays at 0.
     */
    private static final Map<UUID,Integer> sbBeamFollow      = new HashMap<>();
    /**
     * Starlight blast cooldown in ticks, decremented only while the player holds STARLIGHT.
     */
    private static final Map<UUID,Integer> slCooldown        = new HashMap<>();
    /**
     * Stormfront lightning cooldown in ticks, same pattern as the other per-power cooldowns.
     */
    private static final Map<UUID,Integer> sfCooldown        = new HashMap<>();
    /**
     * Ticks until the next random negative-power teleport; reset to 60–159 each time it fires.
     */
    private static final Map<UUID,Integer> negTeleportTimer  = new HashMap<>();
    /**
     * Remaining levitation ticks for NEG_LEVITATION. An absent entry counts as 1200, and the
     * effect stops at 0 until the entry is cleared.
     */
    private static final Map<UUID,Integer> negLevTimer       = new HashMap<>();
    /**
     * Ticks until the next NEG_FART burst; reset to 60–199 each time it fires.
     */
    private static final Map<UUID,Integer> negFartTimer      = new HashMap<>();
    /**
     * Black Noir shadow-dash cooldown in ticks.
     */
    private static final Map<UUID,Integer> bnCooldown        = new HashMap<>();
    /**
     * Players whose Translucent invisibility is toggled on; the effect is refreshed every tick
     * while they are in this set.
     */
    private static final Set<UUID>         transInvisOn      = new HashSet<>();
    /**
     * Ability-key state from the previous tick, so a toggle happens only on the press edge and not
     * on every held tick.
     */
    private static final Set<UUID>         transWasR         = new HashSet<>();
    /**
     * Ticks of Head Popper charge against the current target. It is reset to 0 whenever no target
     * is found or the key is released.
     */
    private static final Map<UUID,Integer> hpCharge          = new HashMap<>();
    /**
     * Head Popper cooldown in ticks; while it runs, releasing the key also zeroes the charge.
     */
    private static final Map<UUID,Integer> hpCooldown        = new HashMap<>();
    /**
     * UUID of the entity last being charged by each Head Popper player, overwritten every charging
     * tick.
     */
    private static final Map<UUID,UUID>    hpTarget          = new HashMap<>();
    /**
     * Firecracker burst cooldown in ticks.
     */
    private static final Map<UUID,Integer> firecrackerCooldown= new HashMap<>();
    /**
     * Blink cooldown in ticks. A failed blink sets a short 20-tick value instead of the configured
     * one.
     */
    private static final Map<UUID,Integer> teleportCooldown  = new HashMap<>();
    /**
     * Kimiko slash cooldown, a fixed 80 ticks after each use.
     */
    private static final Map<UUID,Integer> kimikoCooldown    = new HashMap<>();
    /**
     * Godolkin command cooldown: 40 ticks after a successful command, 15 after aiming at nothing.
     */
    private static final Map<UUID,Integer> godolkinCooldown     = new HashMap<>();
    /**
     * Player UUID to the UUID of the mob currently under Godolkin command. It is looked up every
     * tick and dropped once that mob is gone or dead.
     */
    private static final Map<UUID,UUID>    godolkinControlledMob= new HashMap<>();
    /**
     * Oh Father shockwave cooldown, a fixed 90 ticks.
     */
    private static final Map<UUID,Integer> ohFatherCooldown     = new HashMap<>();
    /**
     * Players whose Vector Shield is toggled on; activateVectorShield runs every tick for them.
     */
    private static final Set<UUID>         vectorShieldOn       = new HashSet<>();
    /**
     * Previous-tick key state for the Vector Shield press-edge toggle.
     */
    private static final Set<UUID>         vectorWasR           = new HashSet<>();
    /**
     * Size Shifter mode per player: 0 normal, 1 giant, 2 tiny. Each press advances it modulo 3.
     */
    private static final Map<UUID,Integer> sizeMode              = new HashMap<>();
    /**
     * Previous-tick key state for the Size Shifter press-edge cycle.
     */
    private static final Set<UUID>         sizeWasR              = new HashSet<>();
    /**
     * Ticks since a TEMP_V player started, counting up; the burn damage fires on multiples of the
     * configured interval.
     */
    private static final Map<UUID,Integer> tempVTimer         = new HashMap<>();
    /**
     * Throttle for the looping laser sound. It is decremented for every player each tick, so a new
     * sound packet is sent only once it reaches 0.
     */
    private static final Map<UUID,Integer> laserSoundCooldown = new HashMap<>();
    /** Players whose laser was firing in the previous tick. */
    private static final Set<UUID> laserFiringLastTick = new HashSet<>();
    /** Players whose laser was active in the previous tick. */
    private static final Set<UUID> laserWasActive = new HashSet<>();

    /**
     * Flight ramp per player, 0 to 80. It scales speed from 28% to 100% and is removed whenever
     * the player is not in custom flight.
     */
    private static final Map<UUID,Integer> flightRampTicks = new HashMap<>();
    /**
     * Cooldown that throttles only the A-Train impact sound; collision damage itself is not gated
     * by it.
     */
    private static final Map<UUID,Integer> atrainImpactCooldown = new HashMap<>();
    private static final Map<UUID,UUID> invincibleGrabbedTarget = new HashMap<>();
    /**
     * Keyed by the grabbed target's UUID, not the holder's, so clearInvincibleGrabForTarget can
     * drop it knowing only the target.
     */
    private static final Map<UUID,InvincibleGrabRestore> invincibleGrabRestore = new HashMap<>();
    /**
     * Previous-tick key state for Viltrumite, so one press grabs and the next press throws.
     */
    private static final Set<UUID> invincibleGrabWasHolding = new HashSet<>();
    /** Maps each thrown entity to the player who threw it. */
    private static final Map<UUID,UUID> invincibleThrownTargetOwner = new HashMap<>();
    /** Tick counters for thrown entities. */
    private static final Map<UUID,Integer> invincibleThrownTargetTicks = new HashMap<>();
    /** Tracks the peak Y position of Invincible while airborne. */
    private static final Map<UUID,Double> invincibleAirPeakY = new HashMap<>();
    /** Tracks whether Invincible was airborne last tick. */
    private static final Set<UUID> invincibleWasAirborne = new HashSet<>();
    /** Cooldown for ground slam. */
    private static final Map<UUID,Integer> invincibleSlamCooldown = new HashMap<>();
    /** Players that were running as A-Train in the previous tick. */
    private static final Set<UUID> atrainWasRunning = new HashSet<>();
    /**
     * Ticks until a powered mob may use its ability again, keyed by mob UUID. It is decremented in
     * onPoweredMobTick and never drops below 0.
     */
    private static final Map<UUID,Integer> mobAbilityCooldown = new HashMap<>();
    /**
     * Head-pop charge per powered mob; it must reach 80 consecutive qualifying ticks before the
     * pop lands.
     */
    private static final Map<UUID,Integer> mobHeadCharge = new HashMap<>();
    /**
     * Fixed modifier ID, so the A-Train step bonus can be found, skipped when already present, and
     * removed without touching other step-height modifiers.
     */
    private static final ResourceLocation ATRAIN_STEP_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "atrain_step_height");
    /**
     * Fixed IDs for the four Size Shifter modifiers; removeSizeShiftModifiers relies on them to
     * undo exactly what applySizeShift added.
     */
    private static final ResourceLocation SIZE_SCALE_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_scale");
    private static final ResourceLocation SIZE_DAMAGE_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_damage");
    private static final ResourceLocation SIZE_SPEED_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_speed");
    private static final ResourceLocation SIZE_STEP_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_step");
    /**
     * Structure keys checked on mob spawn. A mob spawning inside either structure always gets a
     * power, bypassing the spawn-chance roll.
     */
    private static final ResourceKey<Structure> ABANDONED_VOUGHT_LAB_STRUCTURE = ResourceKey.create(
            Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("daltarix", "abandoned_vought_lab")
    );
    private static final ResourceKey<Structure> VOUGHT_CAMP_STRUCTURE = ResourceKey.create(
            Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("daltarix", "vought_camp")
    );

    // ── Tick loop ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Called once per player per tick after the player's own update. Shared systems (Temp V,
        // cooldowns, flight, grab, slam tracking, cleanup of other powers' state) run first, then
        // exactly one power branch runs from the switch below.
        Player player = event.getEntity();
        // Only the logical server runs abilities; all static state is mutated here and never on
        // the client.
        if (player.level().isClientSide()) return;

        UUID id = player.getUUID();
        SupePower power = SupeHelper.getPower(player);
        // Raw hold state for this tick. Press-edge powers combine it with their own *WasR or
        // *WasHolding set to detect the first held tick.
        boolean rHeld = AbilityKeyTracker.isHolding(id);

        // ── Temp V handling ───────────────────────────────────────────────────
        if (TempVTracker.active(id)) {
            // TempVTracker.tick returns ticks remaining. At zero the temporary power is swapped
            // back for the persisted one and the rest of this tick is skipped, so the Temp V
            // branch does not run on the removal tick.
            int left = TempVTracker.tick(id);
            if (left <= 0) {
                SupeHelper.removeTemporaryPower(player);
                SupeHelper.restorePowerFromPersistentData(player);
                player.displayClientMessage(Component.literal("§7Temp V has worn off."), true);
                return;
            }
            // Every 100 ticks the remaining time is synced to SupeHelper and 1 magic damage is
            // dealt. Every 1200 ticks a minute count is shown: for example left = 2400 prints "2
            // minutes".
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
        laserSoundCooldown.put(id, Math.max(0, laserSoundCooldown.getOrDefault(id, 0) - 1));
        // Clamped at 0 so the map value never goes negative however long the player runs without
        // impact.
        atrainImpactCooldown.put(id, Math.max(0, atrainImpactCooldown.getOrDefault(id, 0) - 1));
        // The slam entry is removed at zero instead of stored, so players who never slam leave
        // nothing behind.
        int slamCd = invincibleSlamCooldown.getOrDefault(id, 0);
        if (slamCd > 0) invincibleSlamCooldown.put(id, slamCd - 1);
        else invincibleSlamCooldown.remove(id);

        // Reapply attributes every 5 seconds
        if (power != SupePower.NONE && player.tickCount % 100 == 0) {
            // The attributes for the current power are reapplied every 100 ticks.
            SupeAttributeManager.applyAttributes(player, power);
        }

        // Leaving A-Train mid-run plays the stop sound once (atrainWasRunning.remove returns true
        // only if it was set) and strips the step-height modifier so it cannot linger.
        if (power != SupePower.ATRAIN) {
            if (atrainWasRunning.remove(id)) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.ATRAIN_START.get(), SoundSource.PLAYERS, 0.85f, 0.85f);
            }
            removeAtrainStepHeight(player);
        }
        // Processed for every player regardless of current power, so a throw still resolves after
        // the thrower switches power.
        processInvincibleThrownTargets(player);

        // ── Flight ────────────────────────────────────────────────────────────
        boolean canFly = power == SupePower.HOMELANDER || power == SupePower.STARLIGHT
                || power == SupePower.STORMFRONT || power == SupePower.VILTRUMITE;
        // Strips vanilla flight from powers that cannot fly, but leaves creative and spectator
        // players alone.
        if (!canFly && !player.getAbilities().instabuild && !player.isSpectator()
                && (player.getAbilities().mayfly || player.getAbilities().flying)) {
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
        // Shuts down custom flight for a player whose power no longer allows it and acknowledges
        // the change to the client with SupeFlightAckPacket(false).
        if (!canFly && FlyStateTracker.isFlying(id)) {
            FlyStateTracker.setFlying(id, false);
            if (player instanceof ServerPlayer sp) PacketDistributor.sendToPlayer(sp, new SupeFlightAckPacket(false));
            flightRampTicks.remove(id);
            if (player.isFallFlying()) player.stopFallFlying();
            if (!player.getAbilities().instabuild && !player.isSpectator()) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
        }
        // Custom flight: vanilla flying is turned off so the velocity written below is the only
        // thing moving the player.
        if (canFly && FlyStateTracker.isFlying(id)) {
            if (player.getAbilities().flying) {
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
            Vec3 look = player.getLookAngle();
            // When the look vector is degenerate, a horizontal heading is rebuilt from yaw; for
            // example yaw 0 gives (0, 0, 1).
            if (look.lengthSqr() < 1e-6) {
                double yaw = Math.toRadians(player.getYRot());
                look = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
            }
            look = look.normalize();
            boolean boost = FlyStateTracker.boost(id);
            boolean brake = FlyStateTracker.brake(id);

            // Ramp builds toward full speed; braking bleeds it off
            int ramp = Math.min(80, flightRampTicks.getOrDefault(id, 0) + (boost ? 6 : 2));
            // Braking removes 12 after the increment was already added. Example: ramp 40 with
            // boost and brake becomes min(80, 46) = 46, then 34.
            if (brake) ramp = Math.max(0, ramp - 12);
            flightRampTicks.put(id, ramp);
            // Maps ramp 0..80 linearly onto 0.28..1.0; ramp 40 gives 0.28 + 0.72 × 0.5 = 0.64.
            double rampFactor = 0.28 + 0.72 * (ramp / 80.0);

            // Per-power cruise speed in blocks per tick before the ramp factor; any other flier
            // (here Starlight) uses 0.9.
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
            // Example: Homelander boosting at full ramp targets 2.65 blocks per tick; at ramp 0 it
            // targets 2.65 × 0.28 = 0.742.
            double speed = (boost ? boostedSpeed : cruiseSpeed) * rampFactor;
            Vec3 target = look.scale(speed);
            Vec3 vel = player.getDeltaMovement();
            // Braking scales the current velocity by 0.48 each tick instead of steering, so 1.0
            // drops to about 0.11 within three ticks.
            if (brake) {
                player.setDeltaMovement(vel.scale(0.48));
            } else {
                // Moves 16% (cruise) or 24% (boost) of the gap toward the target velocity per
                // tick. Example: vel.x 0 and target.x 1.05 while cruising gives 0.168 after one
                // tick.
                double smoothing = boost ? 0.24 : 0.16;
                player.setDeltaMovement(vel.x + (target.x - vel.x) * smoothing,
                    vel.y + (target.y - vel.y) * smoothing,
                    vel.z + (target.z - vel.z) * smoothing);
            }
            // The elytra wind sound repeats every 22 ticks while boosting; Homelander gets a lower
            // pitch.
            if (boost && player.tickCount % 22 == 0) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ELYTRA_FLYING,
                    SoundSource.PLAYERS, 0.55f, power == SupePower.HOMELANDER ? 0.95f : 1.25f);
            }
            // Viltrumite flight draws the sonic rings, breaks blocks ahead, and hurts any held
            // target by the number of blocks broken this tick.
            if (power == SupePower.VILTRUMITE && player.level() instanceof ServerLevel sl) {
                spawnInvincibleFlightSonic(sl, player, look, boost, speed);
                int broken = invincibleTunnelSmash(sl, player, look, boost);
                if (broken > 0) {
                    damageGrabbedTargetOnCrash(sl, player, broken, boost);
                }
            }
            // Starlight leaves an end-rod trail 0.75 blocks behind the body centre every second
            // tick, with extra fireworks every sixth tick while boosting.
            if (power == SupePower.STARLIGHT && player.tickCount % 2 == 0 && player.level() instanceof ServerLevel sl1) {
                Vec3 trailBase = player.position().add(0, player.getBbHeight() * 0.55, 0).subtract(look.scale(0.75));
                int count = boost ? 4 : 2;
                sl1.sendParticles(ParticleTypes.END_ROD, trailBase.x, trailBase.y, trailBase.z, count, 0.14, 0.14, 0.14,
                    boost ? 0.032 : 0.014);
                if (boost && player.tickCount % 6 == 0) {
                    sl1.sendParticles(ParticleTypes.FIREWORK, trailBase.x, trailBase.y, trailBase.z, 1, 0.1, 0.1, 0.1, 0.015);
                }
            }
            // Fall-flying is started once airborne so the player takes the gliding pose.
            if (!player.isFallFlying() && !player.onGround()) {
                player.startFallFlying();
            }
            // hurtMarked makes the server push the new velocity to the client; fall distance is
            // zeroed every flying tick so landing never hurts.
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
        // Runs after flight so the onGround state seen here is this tick's final result.
        trackInvincibleLandingShockwave(player, power);

        // Tells the client to stop its local laser renderer once the player is no longer
        // Homelander.
        if (power != SupePower.HOMELANDER && laserWasActive.remove(id) && player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new LaserActivePacket(false));
        }

        // Grab is press-edge: grabPressed is true only on the first held tick, and holding
        // afterwards does not throw.
        if (power == SupePower.VILTRUMITE) {
            boolean grabPressed = rHeld && !invincibleGrabWasHolding.contains(id);
            handleInvincibleGrab(player, grabPressed);
            if (rHeld) invincibleGrabWasHolding.add(id); else invincibleGrabWasHolding.remove(id);
        } else {
            // Any other power drops a held target without throwing, restoring its saved flags.
            releaseInvincibleGrab(player, false);
            invincibleGrabWasHolding.remove(id);
        }

        // Each power's persistent side effects (mob glow, size modifiers, shield toggle) are
        // undone as soon as the player stops having that power.
        if (power != SupePower.GODOLKIN) {
            clearGodolkinControl(player);
        }
        if (power != SupePower.SIZE_SHIFTER) {
            clearSizeShift(player);
        }
        if (power != SupePower.VECTOR_MANIPULATION) {
            clearVectorShield(id);
        }

        // One branch per power; NONE wipes the per-player maps, and powers without a branch fall
        // to default and do nothing here.
        switch (power) {

            case VILTRUMITE -> {
                // mayfly is granted every tick, while the flight block above clears vanilla flying
                // each tick during custom flight.
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }

            case ATRAIN -> {
                if (player.level().isClientSide()) break;

                BlockPos bp = player.blockPosition();
                // Water running applies only on the surface: not fully under water, but in water
                // or with water in the feet block or the block below.
                boolean fullySubmerged = player.isUnderWater();
                boolean onWaterSurface = !fullySubmerged
                        && (player.isInWater()
                        || player.level().getFluidState(bp).is(FluidTags.WATER)
                        || player.level().getFluidState(bp.below()).is(FluidTags.WATER));

                // Every A-Train effect below needs sprinting; the first sprinting tick also plays
                // the start sound once.
                if (player.isSprinting()) {
                    if (!atrainWasRunning.contains(id)) {
                        atrainWasRunning.add(id);
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            ModSounds.ATRAIN_START.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                    }

                    applyAtrainStepHeight(player);

                    if (fullySubmerged) {
                        // Fully underwater: drop a high-amplifier speed effect
                        if (player.hasEffect(MobEffects.MOVEMENT_SPEED)
                                && player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier() >= 9) {
                            player.removeEffect(MobEffects.MOVEMENT_SPEED);
                        }
                    } else {
                        // Surface skating: swimming is cancelled, air kept full, and velocity set
                        // to 1.8 blocks per tick along the flat look direction plus a 0.12 lift.
                        if (onWaterSurface) {
                            player.setSwimming(false);
                            player.setAirSupply(player.getMaxAirSupply());
                            Vec3 look = new Vec3(player.getLookAngle().x, 0.0D, player.getLookAngle().z).normalize();
                            player.setDeltaMovement(look.x * 1.8D, 0.12D, look.z * 1.8D);
                            player.hurtMarked = true;
                        }

                        // Speed is re-added only when missing or weaker than configured. The
                        // 4-tick duration makes it lapse almost at once after sprinting stops.
                        int speedAmplifier = VCraftConfig.SERVER.atrainSpeedAmplifier.get();
                        if (!player.hasEffect(MobEffects.MOVEMENT_SPEED)
                                || player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier() < speedAmplifier) {
                            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 4, speedAmplifier, false, false));
                        }
                    }

                    player.fallDistance = 0.0f;

                    // Spark and firework trail every second tick at the feet and waist.
                    if (player.tickCount % 2 == 0 && player.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 0.1, player.getZ(), 12, 0.25, 0.05, 0.25, 0.08);
                        sl.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY() + 0.5, player.getZ(), 3, 0.1, 0.15, 0.1, 0.2);
                    }

                    // Running foley every 8 ticks
                    if (player.tickCount % 8 == 0) {
                        // Footstep loop sent only to the runner's client, every 8 ticks.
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
                    // The impact sound plays at most once per configured cooldown while anything
                    // is in the box.
                    if (!atrainTargets.isEmpty() && atrainImpactCooldown.getOrDefault(id, 0) <= 0) {
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            ModSounds.ATRAIN_IMPACT.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                        atrainImpactCooldown.put(id, VCraftConfig.SERVER.atrainImpactCooldownTicks.get());
                    }
                    // Damage is applied on every sprinting tick to every living entity in the box;
                    // only the sound above is throttled.
                    atrainTargets.forEach(e -> {
                        ((LivingEntity) e).hurt(
                            player.level().damageSources().playerAttack(player),
                            VCraftConfig.SERVER.atrainImpactDamage.get().floatValue());
                        // Impact burst
                        if (player.level() instanceof ServerLevel sl2) {
                            sl2.sendParticles(ParticleTypes.CRIMSON_SPORE, e.getX(), e.getY() + 1.0, e.getZ(), 80, 0.4, 0.6, 0.4, 0.3);
                            sl2.sendParticles(new DustParticleOptions(
                                new Vector3f(0.7f, 0.0f, 0.0f), 2.5f),
                                e.getX(), e.getY() + 1.0, e.getZ(), 60, 0.5, 0.7, 0.5, 0.25);
                            sl2.sendParticles(new DustParticleOptions(
                                new Vector3f(0.5f, 0.0f, 0.0f), 1.5f),
                                e.getX(), e.getY() + 0.5, e.getZ(), 40, 0.3, 0.4, 0.3, 0.4);
                        }
                    });
                } else {
                    // Ending a sprint plays the start sound at lower pitch as a stop cue and
                    // removes the step bonus.
                    if (atrainWasRunning.remove(id)) {
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            ModSounds.ATRAIN_START.get(), SoundSource.PLAYERS, 0.85f, 0.85f);
                    }
                    removeAtrainStepHeight(player);
                }
            }

            // Press-edge toggle: the first held tick flips invisibility on or off, and holding
            // does nothing more.
            case TRANSLUCENT -> {
                boolean wasR = transWasR.contains(id);
                if (rHeld && !wasR) {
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
                if (rHeld) transWasR.add(id); else transWasR.remove(id);
                // While toggled on, invisibility is re-added once it is missing or at or below the
                // refresh threshold, so it never visibly lapses.
                if (transInvisOn.contains(id)) {
                    MobEffectInstance current = player.getEffect(MobEffects.INVISIBILITY);
                    if (current == null || current.getDuration() <= VCraftConfig.SERVER.translucentInvisibilityRefreshThresholdTicks.get()) {
                        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY,
                            VCraftConfig.SERVER.translucentInvisibilityDurationTicks.get(), 0, false, false, false));
                    }
                }
            }

            // Soldier Boy runs cooldown, then charge while held, then a beam-follow countdown,
            // then fire. The follow countdown is checked every tick after the charge logic.
            case SOLDIER_BOY -> {
                int cd = sbCooldown.getOrDefault(id, 0);
                int ch = sbCharge.getOrDefault(id, 0);
                // During cooldown the charge is pinned at 0, and every 20 ticks the remaining
                // seconds are shown: cd = 100 prints "5s".
                if (cd > 0) {
                    sbCooldown.put(id, cd - 1);
                    if (cd % 20 == 0) {
                        player.displayClientMessage(Component.literal("§6☢ Cooling down: §e" + (cd / 20) + "s"), true);
                    }
                    sbCharge.put(id, 0);
                } else if (rHeld) {
                    ch++;
                    sbCharge.put(id, ch);
                    int sbChargeTicks = VCraftConfig.SERVER.soldierBoyChargeTicks.get();
                    if (player instanceof ServerPlayer sp) {
                        PacketDistributor.sendToPlayer(sp,
                            new ChargeUpdatePacket((float) ch / sbChargeTicks));
                    }
                    // Progress bar every 6 ticks. Example: chargeTicks 60 and ch 30 give 5 filled
                    // cells and "50%".
                    if (ch % 6 == 0 || ch == 1) {
                        int filled = Math.min(10, (ch * 10) / sbChargeTicks);
                        player.displayClientMessage(Component.literal("§6☢ Charging [§e" + "█".repeat(filled) + "§7"
                            + "░".repeat(10 - filled) + "§6] §e" + ((ch * 100) / sbChargeTicks) + "%"), true);
                    }
                    // Charge sound at start of charging
                    if (player.level() instanceof ServerLevel && ch == 1) {
                        clientPlaySound(player, "soldier_charge", 1.0f, 1.0f);
                    }
                    // Full charge starts the follow timer and the cooldown on the same tick, so
                    // the cooldown is already counting while the beam is being aimed.
                    if (ch >= sbChargeTicks) {
                        if (player instanceof ServerPlayer sp2) {
                            PacketDistributor.sendToPlayer(sp2,
                                new BeamFollowPacket(true));
                            PacketDistributor.sendToPlayer(sp2,
                                new ChargeUpdatePacket(0f));
                        }
                        sbBeamFollow.put(id, VCraftConfig.SERVER.soldierBoyBeamFollowTicks.get());
                        sbCharge.put(id, 0);
                        sbCooldown.put(id, VCraftConfig.SERVER.soldierBoyCooldownTicks.get());
                        // Beam fires when the follow timer below runs out
                    }
                } else if (ch > 5) {
                    // Releasing after more than 5 ticks shows a message; shorter taps are reset
                    // silently in the branch below.
                    sbCharge.put(id, 0);
                    if (player instanceof ServerPlayer sp3) {
                        PacketDistributor.sendToPlayer(sp3,
                            new ChargeUpdatePacket(0f));
                    }
                    player.displayClientMessage(Component.literal("§c☢ Charge released."), true);
                } else if (ch > 0) {
                    sbCharge.put(id, 0);
                    if (player instanceof ServerPlayer sp3) {
                        PacketDistributor.sendToPlayer(sp3,
                            new ChargeUpdatePacket(0f));
                    }
                }
                // Beam fires from server when follow timer expires
                int followTicks = sbBeamFollow.getOrDefault(id, 0);
                // Beam countdown; the beam fires on the tick the stored value is 1, after which
                // the entry stays at 0.
                if (followTicks > 0) {
                    sbBeamFollow.put(id, followTicks - 1);
                    if (followTicks == 1) {
                        if (player instanceof ServerPlayer sp2)
                            PacketDistributor.sendToPlayer(sp2,
                                new BeamFollowPacket(false));
                        fireSoldierBoyBeam(player);
                    }
                }
            }

            // Homelander keeps flight permission and fires twin eye lasers every held tick, with
            // no cooldown.
            case HOMELANDER -> {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();

                // Stop sound when not firing
                if (!rHeld && laserFiringLastTick.remove(id)) {
                    // On release the loop sound is stopped, its throttle cleared so the next press
                    // sounds at once, and the client renderer turned off.
                    stopSoundForPlayer(player, "homelander_laser");
                    laserSoundCooldown.remove(id);
                    if (laserWasActive.remove(id) && player instanceof ServerPlayer spL) {
                        PacketDistributor.sendToPlayer(spL, new LaserActivePacket(false));
                    }
                }

                if (rHeld) {
                    // The two eye origins sit 0.12 to either side along look × up. When looking
                    // straight up or down that cross product is zero, so world X is used instead.
                    Vec3 look = player.getLookAngle();
                    Vec3 right = look.cross(new Vec3(0, 1, 0));
                    if (right.lengthSqr() < 1e-6) right = new Vec3(1, 0, 0);
                    right = right.normalize().scale(0.12);

                    Vec3 le = player.getEyePosition().subtract(right).add(0, -0.04, 0);
                    Vec3 re = player.getEyePosition().add(right).add(0, -0.04, 0);

                    // Each beam end is clipped at the first solid block within the configured
                    // range.
                    double laserRange = VCraftConfig.SERVER.homelanderLaserRange.get();
                    Vec3 el = beamEnd(player, le, look, laserRange);
                    Vec3 er = beamEnd(player, re, look, laserRange);

                    // Tell client to spawn local beam renderer
                    if (player instanceof ServerPlayer spL && laserWasActive.add(id)) {
                        // laserWasActive.add returns true only on the first firing tick, so
                        // LaserActivePacket(true) is sent once per press.
                        PacketDistributor.sendToPlayer(spL, new LaserActivePacket(true));
                    }
                    if (player.level() instanceof ServerLevel sl) {
                        // The firing player is passed as the excluded player, so nearby beam
                        // packets go only to other players within 128 blocks.
                        ServerPlayer self = player instanceof ServerPlayer sp1 ? sp1 : null;
                        PacketDistributor.sendToPlayersNear(sl, self, player.getX(), player.getY(), player.getZ(), 128,
                            new LaserBeamPacket("hl_left",  le.x, le.y, le.z, el.x, el.y, el.z, 1f, 0.1f, 0f, 0.04f));
                        PacketDistributor.sendToPlayersNear(sl, self, player.getX(), player.getY(), player.getZ(), 128,
                            new LaserBeamPacket("hl_right", re.x, re.y, re.z, er.x, er.y, er.z, 1f, 0.1f, 0f, 0.04f));

                        // Firing sound, throttled by the configured cooldown
                        if (laserSoundCooldown.getOrDefault(id, 0) <= 0) {
                            // Fire sound plays at low volume
                            clientPlaySound(player, "homelander_laser", 0.25f, 1.0f);
                            // Sound throttle: a new packet is sent only when the cooldown has run
                            // out.
                            laserSoundCooldown.put(id, VCraftConfig.SERVER.homelanderLaserSoundCooldownTicks.get());
                        }
                        laserFiringLastTick.add(id);
                    }

                    // For each eye beam: fire at the impact point, then hurt and ignite every
                    // living entity whose body centre lies within 1.5 blocks of the beam line.
                    for (Vec3[] pair : new Vec3[][]{{le, el}, {re, er}}) {
                        Vec3 eye = pair[0], end = pair[1];
                        Vec3 dir = end.subtract(eye).normalize();
                        double len = end.distanceTo(eye);
                        setFireAtImpact(player, end);
                        // Candidates come from the player box stretched along the beam; onBeam
                        // then narrows them to the line.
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

            // Starlight regains 1 health every 30 ticks when hurt, and blasts once per cooldown
            // when the key is held.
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
                } else if (rHeld) {
                    // Hits every living entity within the bounding box grown by the radius, which
                    // is a cube and not a sphere, with damage and 100 ticks of blindness.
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
                        // The flash packet goes to every player within 64 blocks, the caster
                        // included (no excluded player).
                        PacketDistributor.sendToPlayersNear(sl, null, pos.x, pos.y, pos.z, 64,
                            new FlashVfxPacket(pos.x, pos.y, pos.z,
                                0.9f, 0.95f, 1.0f, 15));
                        // Server-side spherical particle burst from eye position
                        for (int i = 0; i < 64; i++) {
                            // Random spherical angles give each of the 64 end-rod particles its
                            // own direction, scaled by a random speed of 0.15–0.40.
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
                } else if (rHeld) {
                    // Aims at the nearest living entity on the look line, or else the block hit or
                    // the end of range.
                    Vec3 target = stormfrontTarget(player, VCraftConfig.SERVER.stormfrontRange.get());
                    if (player.level() instanceof ServerLevel sl) {
                        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(sl);
                        // The bolt is not visual-only, so vanilla lightning effects apply on top
                        // of the direct damage below.
                        if (bolt != null) { bolt.moveTo(target.x, target.y, target.z); bolt.setVisualOnly(false); sl.addFreshEntity(bolt); }
                        player.level().getEntities(player, player.getBoundingBox().inflate(VCraftConfig.SERVER.stormfrontRange.get()))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .filter(e -> e.position().distanceTo(target) <= 2.5 || e.getBoundingBox().inflate(0.7).contains(target))
                            .forEach(e -> ((LivingEntity)e).hurt(player.level().damageSources().lightningBolt(), VCraftConfig.SERVER.stormfrontDamage.get().floatValue()));
                        sl.playSound(null, target.x, target.y, target.z,
                            ModSounds.STORMFRONT_LIGHTNING.get(),
                            SoundSource.PLAYERS, 1.5f, 0.9f);
                        // The caster also gets a direct notify sound, so they hear the strike even
                        // when it lands far away.
                        playToPlayer(player, ModSounds.STORMFRONT_LIGHTNING.get(), 1.5f, 0.9f);
                    }
                    sfCooldown.put(id, VCraftConfig.SERVER.stormfrontCooldownTicks.get());
                }
                // Passive aura every 60 ticks: lightning damage to every living entity within 5
                // blocks, independent of the cooldown.
                if (player.tickCount % 60 == 0) {
                    player.level().getEntities(player, player.getBoundingBox().inflate(5))
                        .stream().filter(e -> e instanceof LivingEntity && e != player)
                        .forEach(e -> ((LivingEntity)e).hurt(player.level().damageSources().lightningBolt(), VCraftConfig.SERVER.stormfrontAuraDamage.get().floatValue()));
                }
            }

            // Heals by the configured amount on each multiple of the configured interval, only
            // below max health.
            case QUEEN_MAEVE -> {
                if (player.tickCount % VCraftConfig.SERVER.queenMaeveHealIntervalTicks.get() == 0 && player.getHealth() < player.getMaxHealth())
                    player.heal(VCraftConfig.SERVER.queenMaeveHealAmount.get().floatValue());
            }

            // Air is refilled whenever in water, and an ambient sound plays every 80 ticks while
            // fully submerged.
            case THE_DEEP -> {
                if (player.isInWater()) player.setAirSupply(player.getMaxAirSupply());
                if (player.tickCount % 80 == 0 && player.isUnderWater() && player.level() instanceof ServerLevel sl) {
                    sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                        ModSounds.DEEP_WATER.get(), SoundSource.PLAYERS, 0.4f, 1.0f);
                }

                // ── Fish follow & attack ──────────────────────────────────────
                if (player.tickCount % 20 == 0) {
                    // Every 20 ticks, fish within range swim toward the player and attack.
                    player.level().getEntities(player,
                            player.getBoundingBox().inflate(VCraftConfig.SERVER.theDeepFishFollowRange.get()))
                        .stream().filter(e -> e instanceof AbstractFish)
                        .forEach(fishE -> {
                            AbstractFish fish = (AbstractFish) fishE;

                            // Move fish toward player
                            Vec3 toPlayer = player.position().subtract(fish.position()).normalize();
                            double dist = fish.distanceTo(player);
                            // Fish closer than 3 blocks are left to move on their own; farther
                            // ones get a 0.3 velocity toward the player.
                            if (dist > 3.0) {
                                fish.setDeltaMovement(toPlayer.scale(0.3));
                                fish.hurtMarked = true;
                            }

                            // Attack nearest enemy within range
                            player.level().getEntities(fish,
                                    fish.getBoundingBox().inflate(VCraftConfig.SERVER.theDeepFishAttackRange.get()))
                                .stream().filter(e -> e instanceof LivingEntity
                                    && e != player
                                    && !(e instanceof AbstractFish))
                                .findFirst()
                                .ifPresent(enemy -> {
                                    ((LivingEntity) enemy).hurt(
                                        player.level().damageSources().mobAttack(fish),
                                        VCraftConfig.SERVER.theDeepFishAttackDamage.get().floatValue());
                                    // Fish lunges at enemy
                                    Vec3 toEnemy = enemy.position().subtract(fish.position()).normalize();
                                    // The enemy is whichever non-fish living entity the query
                                    // returns first, not the nearest; other players qualify, only
                                    // the owner is excluded.
                                    fish.setDeltaMovement(toEnemy.scale(0.4));
                                });
                        });
                }

                // ── Whirlpool attack ──────────────────────────────────────────
                if (rHeld && player.tickCount % 3 == 0) {
                    // Every third held tick a whirlpool centre is placed 4 blocks ahead of the
                    // eyes.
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
                            // The box query returns a cube, so entities beyond the spherical range
                            // are skipped here.
                            if (dist > whirlpoolRange) return;

                            // Pull strength increases as they get closer
                            double pull = Math.min(VCraftConfig.SERVER.theDeepWhirlpoolPull.get(), 4.0 / (dist + 1.0));
                            // Pull is min(config, 4 / (dist + 1)): dist 3 gives 1.0 and dist 7
                            // gives 0.5, both capped by the config. The vertical part is scaled to
                            // 20%.
                            e.setDeltaMovement(e.getDeltaMovement().add(
                                toCenter.x * pull,
                                toCenter.y * pull * 0.2,
                                toCenter.z * pull));
                            // Damage needs tickCount divisible by 10 while the block only runs on
                            // multiples of 3, so it lands once every 30 ticks of holding.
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
                            // Twelve points spaced 30° apart whose angle advances 30° per tick, on
                            // radii growing 0.4 per point from 1.5 to 5.9.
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

            // Blink teleports to a spot found along the look direction; with no spot it shows a
            // message and waits only 20 ticks.
            case TELEPORT -> {
                int tpCd = teleportCooldown.getOrDefault(id, 0);
                if (tpCd > 0) {
                    teleportCooldown.put(id, tpCd - 1);
                    if (tpCd % 20 == 0) player.displayClientMessage(Component.literal("§5Blink: §7" + (tpCd / 20) + "s"), true);
                } else if (rHeld) {
                    Vec3 destination = findSafeBlinkDestination(player,
                        VCraftConfig.SERVER.teleportRange.get());
                    if (destination != null) {
                        // Departure particles
                        Vec3 from = player.position();
                        if (player.level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.PORTAL,
                                from.x, from.y+1, from.z, 45, 0.35, 0.7, 0.35, 0.18);
                            sl.playSound(null, from.x, from.y, from.z,
                                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8f, 1.25f);
                        }
                        // Fall distance is reset after teleporting so a drop before the blink does
                        // not carry over.
                        player.teleportTo(destination.x, destination.y, destination.z);
                        player.resetFallDistance();

                        if (player.level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.PORTAL,
                                destination.x, destination.y + 1, destination.z,
                                55, 0.35, 0.7, 0.35, 0.2);
                            sl.sendParticles(new DustParticleOptions(
                                new Vector3f(0.55f, 0.20f, 1.0f), 1.3f),
                                destination.x, destination.y + 1, destination.z,
                                35, 0.35, 0.55, 0.35, 0.08);
                            sl.playSound(null, destination.x, destination.y, destination.z,
                                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.9f, 1.45f);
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
                // Fire resistance is re-added every tick with an 80-tick duration, so it never
                // runs out while the power is held.
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 80, 0, false, false));
                int fcCd = firecrackerCooldown.getOrDefault(id, 0);
                if (fcCd > 0) {
                    firecrackerCooldown.put(id, fcCd - 1);
                    if (fcCd % 20 == 0) player.displayClientMessage(Component.literal("§6Firecracker: §7" + (fcCd / 20) + "s"), true);
                } else if (rHeld) {
                    Vec3 eye = player.getEyePosition();
                    Vec3 look = player.getLookAngle();
                    // The burst centre is where the look ray first meets a block, or the end of
                    // range.
                    Vec3 target = beamEnd(player, eye, look, VCraftConfig.SERVER.firecrackerRange.get());

                    // Small launch burst at muzzle + explosion at target.
                    if (player.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.FIREWORK, eye.x, eye.y, eye.z, 18, 0.16, 0.16, 0.16, 0.08D);
                        sl.sendParticles(ParticleTypes.FLAME, target.x, target.y, target.z, 70, 1.1, 0.7, 1.1, 0.16D);
                        sl.sendParticles(ParticleTypes.LAVA, target.x, target.y + 0.2, target.z, 24, 0.75, 0.35, 0.75, 0.08D);
                        sl.sendParticles(ParticleTypes.FLASH, target.x, target.y + 0.3, target.z, 2, 0.0, 0.0, 0.0, 0.0D);
                        sl.playSound(null, target.x, target.y, target.z,
                            SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.PLAYERS, 1.1f, 1.25f);
                    }

                    double firecrackerRadius = VCraftConfig.SERVER.firecrackerRadius.get();
                    // The query box is at least 10 blocks, or radius + 6, around the player; the
                    // distance filter then keeps only entities within the radius of the burst
                    // centre.
                    player.level().getEntities(player, player.getBoundingBox().inflate(Math.max(10.0, firecrackerRadius + 6.0)))
                        .stream()
                        .filter(e -> e instanceof LivingEntity && e != player)
                        .filter(e -> e.position().distanceTo(target) <= firecrackerRadius)
                        .forEach(e -> {
                            LivingEntity living = (LivingEntity) e;
                            living.hurt(player.level().damageSources().magic(), VCraftConfig.SERVER.firecrackerDamage.get().floatValue());
                            living.igniteForSeconds(5);
                            living.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 70, 0));
                            // Knockback is 0.55 horizontally away from the burst centre plus 0.25
                            // upward, added to current velocity.
                            Vec3 knock = living.position().subtract(target).normalize().scale(0.55D);
                            living.setDeltaMovement(living.getDeltaMovement().add(knock.x, 0.25D, knock.z));
                            living.hurtMarked = true;
                        });

                    player.displayClientMessage(Component.literal("§6Firecracker burst!"), true);
                    firecrackerCooldown.put(id, VCraftConfig.SERVER.firecrackerCooldownTicks.get());
                }
            }

            // Head Popper charges on the nearest eligible entity while held and pops it after the
            // configured charge ticks.
            case HEAD_POPPER -> {
                int hpCd = hpCooldown.getOrDefault(id, 0);
                if (hpCd > 0) { hpCooldown.put(id, hpCd - 1);
                    if (hpCd % 20 == 0) player.displayClientMessage(Component.literal("§c💀 Head Pop: §7" + (hpCd / 20) + "s"), true);
                    // While cooling down, letting go of the key also discards any charge.
                    if (!rHeld) hpCharge.put(id, 0);
                } else {
                    // Tier list for target protection: players whose power comes before
                    // HEAD_POPPER (index 10) cannot be targeted. Powers not in the list get index
                    // -1 and stay targetable; for example VILTRUMITE is absent, so it can be
                    // charged.
                    List<SupePower> tierOrder = Arrays.asList(
                        SupePower.HOMELANDER, SupePower.SOLDIER_BOY, SupePower.STORMFRONT,
                        SupePower.ATRAIN, SupePower.TELEPORT, SupePower.VECTOR_MANIPULATION, SupePower.QUEEN_MAEVE, SupePower.STARLIGHT,
                        SupePower.BLACK_NOIR, SupePower.THE_DEEP,
                        SupePower.HEAD_POPPER, SupePower.FIRECRACKER,
                        SupePower.TRANSLUCENT, SupePower.TEMP_V);
                    int hpTierIndex = tierOrder.indexOf(SupePower.HEAD_POPPER);

                    if (rHeld) {
                        Optional<Entity> targetOpt = player.level().getEntities(player,
                                player.getBoundingBox().inflate(VCraftConfig.SERVER.headPopperRange.get()))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .filter(e -> {
                                if (e instanceof Player targetPlayer) {
                                    int targetTier = tierOrder.indexOf(SupeHelper.getPower(targetPlayer));
                                    if (targetTier >= 0 && targetTier < hpTierIndex) return false;
                                }
                                return true;
                            })
                            .min(Comparator.comparingDouble(e -> e.distanceTo(player)));
                        // No eligible target in range resets the charge to 0.
                        if (targetOpt.isEmpty()) { hpCharge.put(id, 0); }
                        else {
                            LivingEntity target = (LivingEntity) targetOpt.get();
                            // Charge keeps counting even if the nearest target changes between
                            // ticks; hpTarget just follows the current one.
                            int charge = hpCharge.getOrDefault(id, 0) + 1;
                            hpCharge.put(id, charge);
                            hpTarget.put(id, target.getUUID());
                            // Progress every 10 ticks: chargeTicks 60 and charge 30 show 50%.
                            if (charge % 10 == 0) {
                                int pct = Math.min(100, (charge * 100) / VCraftConfig.SERVER.headPopperChargeTicks.get());
                                player.displayClientMessage(Component.literal("§c💀 Charging head: §e" + pct + "%"), true);
                            }
                            // ── Charge particle VFX ──────────────────────────
                            if (player.level() instanceof ServerLevel sl) {
                                // The particle scale divides by a fixed 100, not the configured
                                // charge ticks; charge 50 gives (int)(3 + 6) = 9 particles per
                                // emitter.
                                float chargePct = charge / 100.0f;
                                int particleCount = (int)(3 + chargePct * 12);
                                // Blood orbits widen as charge builds
                                for (int pi = 0; pi < 3; pi++) {
                                    // Three orbit points 120° apart rotate 25° per tick, with the
                                    // orbit radius growing from 0.4 by 0.3 per full 100 ticks.
                                    double ang = Math.toRadians((player.tickCount * 25 + pi * 120) % 360);
                                    double orbitR = 0.4 + chargePct * 0.3;
                                    sl.sendParticles(
                                        new DustParticleOptions(
                                            new Vector3f(0.7f, 0.0f, 0.0f), 0.8f),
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
                            // At full charge the target takes the configured damage, the charge
                            // resets and the cooldown starts.
                            if (charge >= VCraftConfig.SERVER.headPopperChargeTicks.get()) {
                                target.hurt(player.level().damageSources().playerAttack(player), VCraftConfig.SERVER.headPopperDamage.get().floatValue());
                                if (player.level() instanceof ServerLevel sl) {
                                    double hx = target.getX();
                                    double hy = target.getY() + target.getBbHeight();
                                    double hz = target.getZ();
                                    sl.playSound(null, hx, hy, hz,
                                        ModSounds.HEAD_POP_EXPLODE.get(),
                                        SoundSource.PLAYERS, 1.15f, 1.0f);
                                    sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, hx, hy, hz, 3, 0.3, 0.1, 0.3, 0.0);
                                    sl.sendParticles(ParticleTypes.CRIMSON_SPORE, hx, hy, hz, 260, 1.0, 0.9, 1.0, 0.55);
                                    sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, hx, hy, hz, 35, 0.45, 0.45, 0.45, 0.20);
                                    // Dark red impact burst
                                    sl.sendParticles(new DustParticleOptions(
                                        new Vector3f(0.8f, 0.0f, 0.0f), 3.5f),
                                        hx, hy, hz, 190, 1.05, 0.95, 1.05, 0.45);
                                    sl.sendParticles(new DustParticleOptions(
                                        new Vector3f(0.35f, 0.0f, 0.0f), 2.2f),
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
            // Black Noir dashes behind the nearest living entity in range and backstabs it.
            case BLACK_NOIR -> {
                int bnCd = bnCooldown.getOrDefault(id, 0);
                if (bnCd > 0) {
                    bnCooldown.put(id, bnCd - 1);
                    if (bnCd % 20 == 0) player.displayClientMessage(Component.literal("§8Shadow Dash: §7" + (bnCd / 20) + "s"), true);
                } else {
                    if (rHeld) {
                        Optional<Entity> nearest = player.level().getEntities(player,
                                player.getBoundingBox().inflate(
                                    VCraftConfig.SERVER.blackNoirDashRange.get()))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .min(Comparator.comparingDouble(e -> e.distanceTo(player)));

                        if (nearest.isPresent()) {
                            Entity target = nearest.get();
                            // The landing point is 1.5 blocks opposite the target's look direction
                            // and 0.1 up.
                            Vec3 behind = target.position()
                                .subtract(target.getLookAngle().normalize().scale(1.5))
                                .add(0, 0.1, 0);
                            // The dash and damage happen only if the player's box fits there;
                            // otherwise the cooldown below is still spent.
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
            // Each time the timer hits zero, up to 20 random points within ±10 blocks horizontally
            // and ±2 vertically are tried. The first with empty feet and head blocks is used, with
            // no ground check.
            case NEG_TELEPORT -> {
                int tpTimer = negTeleportTimer.getOrDefault(id, 0);
                if (tpTimer <= 0) {
                    // Next jump in 60–159 ticks, since (int)(Math.random() × 100) is 0–99.
                    negTeleportTimer.put(id, 60 + (int)(Math.random() * 100));
                    Random rng = new Random();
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
                // An absent entry counts as 1200, so levitation lasts 60 seconds from the first
                // tick and then stops until NONE or death clears the entry.
                int levTime = negLevTimer.getOrDefault(id, 1200);
                if (levTime > 0) {
                    negLevTimer.put(id, levTime - 1);
                    player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 60, 1, false, false));
                    player.fallDistance = 0;
                    if (levTime % 20 == 0) player.displayClientMessage(Component.literal("§5⚠ Levitating... " + (levTime / 20) + "s"), true);
                }
            }
            case NEG_BLINDNESS -> {
                // Each negative effect is re-added every tick with 60 ticks left, so it cannot
                // wear off while the power is held.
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
                // Poison is re-added only above 1 health.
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
                    // Next burst in 60–199 ticks. Each burst confuses living entities within 3
                    // blocks for 80 ticks.
                    negFartTimer.put(id, 60 + (int)(Math.random() * 140));
                    if (player.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY()+0.2, player.getZ(), 25, 0.4, 0.1, 0.4, 0.03);
                        player.level().getEntities(player, player.getBoundingBox().inflate(3))
                            .stream().filter(e -> e instanceof LivingEntity && e != player)
                            .forEach(e -> ((LivingEntity)e).addEffect(new MobEffectInstance(MobEffects.CONFUSION, 80, 0)));
                    }
                    // Pick a random fart sound
                    String[] farts = {"fart_1","fart_2","fart_3"};
                    // Picks index 0, 1 or 2 at random; the sound is sent to this player's client
                    // only.
                    clientPlaySound(player, farts[(int)(Math.random()*3)], 1.0f, 1.0f);
                    player.displayClientMessage(Component.literal("§a💨 *pfffft*"), true);
                } else { negFartTimer.put(id, fartCd - 1); }
            }
            // With no power, every per-player map entry and side effect is cleared each tick,
            // which also covers state left behind when a power was removed.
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
                negTeleportTimer.remove(id); negLevTimer.remove(id); negFartTimer.remove(id);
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
                    // Passive regeneration of 1.5 health every 25 ticks while below max.
                    player.heal(1.5f);
                }

                int cd = kimikoCooldown.getOrDefault(id, 0);
                if (cd > 0) {
                    kimikoCooldown.put(id, cd - 1);
                    if (cd % 20 == 0) player.displayClientMessage(Component.literal("§cKimiko slash: §7" + (cd / 20) + "s"), true);
                } else if (rHeld) {
                    // The target is the nearest living entity within 9.5 blocks whose centre lies
                    // near the look line.
                    LivingEntity target = findLookTarget(player, 9.5);
                    Vec3 look = player.getLookAngle().normalize();
                    if (player.level() instanceof ServerLevel sl) {
                        Vec3 start = player.position().add(0, player.getBbHeight() * 0.45D, 0);
                        if (target != null) {
                            Vec3 toTarget = target.position().subtract(player.position()).normalize();
                            // Lunge toward the target at 0.92 with 0.18 lift, deal 16 damage and
                            // slowness II, and heal the attacker 4.
                            player.setDeltaMovement(toTarget.scale(0.92D).add(0.0D, 0.18D, 0.0D));
                            player.hurtMarked = true;
                            target.hurt(sl.damageSources().playerAttack(player), 16.0f);
                            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 45, 1));
                            player.heal(4.0f);
                            Vec3 hit = target.position().add(0, target.getBbHeight() * 0.55D, 0);
                            sl.sendParticles(ParticleTypes.SWEEP_ATTACK, hit.x, hit.y, hit.z, 3, 0.25D, 0.1D, 0.25D, 0.0D);
                            sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, hit.x, hit.y, hit.z, 14, 0.35D, 0.25D, 0.35D, 0.08D);
                            sl.playSound(null, hit.x, hit.y, hit.z, SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0f, 0.75f);
                        } else {
                            // With no target the dash is added to current velocity along the look
                            // instead of replacing it.
                            player.setDeltaMovement(player.getDeltaMovement().add(look.scale(0.85D)).add(0, 0.1D, 0));
                            player.hurtMarked = true;
                            sl.sendParticles(ParticleTypes.CRIT, start.x + look.x, start.y + 0.2D, start.z + look.z, 18, 0.25D, 0.22D, 0.25D, 0.18D);
                            sl.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.8f, 0.9f);
                        }
                    }
                    // The 80-tick cooldown applies on hits and misses alike.
                    kimikoCooldown.put(id, 80);
                }
            }

            case GODOLKIN -> {
                int cd = godolkinCooldown.getOrDefault(id, 0);
                // The cooldown is decremented here, but cd still holds this tick's value, so the
                // re-command check below sees the old count.
                if (cd > 0) godolkinCooldown.put(id, cd - 1);

                UUID controlledId = godolkinControlledMob.get(id);
                Mob controlled = null;
                // The controlled mob is resolved by UUID each tick; if it is gone or dead the link
                // is dropped.
                if (controlledId != null && player.level() instanceof ServerLevel sl) {
                    Entity e = sl.getEntity(controlledId);
                    if (e instanceof Mob mob && mob.isAlive()) {
                        controlled = mob;
                        controlled.setGlowingTag(true);
                        // Orders are re-issued every tick while the link holds.
                        commandGodolkinMob(player, controlled);
                    } else {
                        godolkinControlledMob.remove(id);
                    }
                }

                // Not press-edge: holding the key retargets again every 40 ticks after success, or
                // every 15 after a miss.
                if (rHeld && cd <= 0) {
                    Mob mob = findLookMob(player, 18.0);
                    if (mob != null && mob.isAlive()) {
                        // The previous mob's glow is removed when command moves to a different
                        // mob.
                        if (controlled != null && controlled != mob) controlled.setGlowingTag(false);
                        godolkinControlledMob.put(id, mob.getUUID());
                        mob.setGlowingTag(true);
                        mob.setTarget(null);
                        mob.getNavigation().stop();
                        if (player.level() instanceof ServerLevel sl) {
                            Vec3 p = mob.position().add(0, mob.getBbHeight() * 0.65D, 0);
                            sl.sendParticles(ParticleTypes.ENCHANT, p.x, p.y, p.z, 45, 0.45, 0.45, 0.45, 0.25);
                            sl.sendParticles(new DustParticleOptions(new Vector3f(0.55f, 0.0f, 0.85f), 1.5f),
                                p.x, p.y, p.z, 30, 0.35, 0.35, 0.35, 0.06);
                            sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.EVOKER_PREPARE_SUMMON, SoundSource.PLAYERS, 0.9f, 1.15f);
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
                } else if (rHeld) {
                    // Fixed 18-block sonic blast along the look; the drawn beam starts 1.2 blocks
                    // out so it does not cover the caster.
                    double range = 18.0;
                    Vec3 eye = player.getEyePosition();
                    Vec3 look = player.getLookAngle().normalize();
                    if (player.level() instanceof ServerLevel sl) {
                        spawnWhiteSonicBeam(sl, eye.add(look.scale(1.2)), look, range - 1.2, true);
                        sl.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 1.05f, 1.35f);
                        player.level().getEntities(player, player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.2))
                            .stream()
                            .filter(e -> e instanceof LivingEntity && e != player)
                            .filter(e -> onBeam(eye, look, range, e))
                            .map(e -> (LivingEntity) e)
                            .forEach(living -> {
                                // Damage falls off with eye distance as 17 − 0.35 × dist, floored
                                // at 7; at 10 blocks the hit does 13.5.
                                double dist = Math.max(1.0, living.getEyePosition().distanceTo(eye));
                                float damage = (float) Math.max(7.0, 17.0 - dist * 0.35);
                                living.hurt(sl.damageSources().playerAttack(player), damage);
                                // Each hit is pushed 1.25 along the look plus 0.18 up, added to
                                // current velocity.
                                living.setDeltaMovement(living.getDeltaMovement().add(look.scale(1.25D).add(0, 0.18D, 0)));
                                living.hurtMarked = true;
                            });
                    }
                    player.displayClientMessage(Component.literal("§fOh Father sonic blast!"), true);
                    // The 90-tick cooldown starts even when nothing was hit.
                    ohFatherCooldown.put(id, 90);
                }
            }

            case VECTOR_MANIPULATION -> {
                // Press-edge toggle; disabling comes first because remove returns true only when
                // the shield was on.
                boolean pressed = rHeld && !vectorWasR.contains(id);
                if (pressed) {
                    if (vectorShieldOn.remove(id)) {
                        player.displayClientMessage(Component.literal("§7Vector Shield disabled."), true);
                    } else {
                        vectorShieldOn.add(id);
                        player.displayClientMessage(Component.literal("§aVector Shield enabled."), true);
                        if (player.level() instanceof ServerLevel sl) spawnVectorShieldIdle(sl, player);
                    }
                }
                if (rHeld) vectorWasR.add(id); else vectorWasR.remove(id);

                if (vectorShieldOn.contains(id)) {
                    // While enabled the shield runs every tick, reflecting projectiles and
                    // airborne mobs; with nothing caught it shows an idle effect every 12 ticks.
                    int caught = activateVectorShield(player);
                    if (caught > 0) {
                        // The reflect count message is limited to once every 10 ticks.
                        if (player.tickCount % 10 == 0) {
                            player.displayClientMessage(Component.literal("§aVector Shield reflected §e" + caught + "§a vector" + (caught == 1 ? "" : "s") + "."), true);
                        }
                    } else if (player.tickCount % 12 == 0 && player.level() instanceof ServerLevel sl) {
                        spawnVectorShieldIdle(sl, player);
                    }
                }
            }

            case SIZE_SHIFTER -> {
                boolean pressed = rHeld && !sizeWasR.contains(id);
                if (pressed) {
                    // Each press steps through modes 0 → 1 → 2 → 0; between presses the current
                    // mode is reapplied every tick.
                    int next = (sizeMode.getOrDefault(id, 0) + 1) % 3;
                    sizeMode.put(id, next);
                    applySizeShift(player, next);
                    if (player.level() instanceof ServerLevel sl) {
                        Vec3 p = player.position().add(0, player.getBbHeight() * 0.5D, 0);
                        sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, next == 0 ? 18 : 34, 0.35, 0.45, 0.35, 0.12);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, next == 0 ? 8 : 18, 0.28, 0.36, 0.28, 0.08);
                        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                            next == 1 ? SoundEvents.GENERIC_EXPLODE.value() : SoundEvents.ENDERMAN_TELEPORT,
                            SoundSource.PLAYERS, next == 1 ? 0.45f : 0.65f, next == 1 ? 1.85f : 1.35f);
                    }
                    // Mode 1 is labelled Giant, 2 Tiny, 0 Normal, matching the modifiers set in
                    // applySizeShift.
                    String label = next == 1 ? "§2Giant" : next == 2 ? "§bTiny" : "§7Normal";
                    player.displayClientMessage(Component.literal("§3Size Shifter: " + label), true);
                } else {
                    // Reapply the current size mode every tick
                    applySizeShift(player, sizeMode.getOrDefault(id, 0));
                }
                if (rHeld) sizeWasR.add(id); else sizeWasR.remove(id);
            }

            case TEMP_V -> {
                // Track time since injection; take burn damage every configured interval
                int t = tempVTimer.getOrDefault(id, 0) + 1;
                tempVTimer.put(id, t);
                // Burn damage on each multiple of the configured interval; a warning is shown once
                // health is under 6.
                if (t % VCraftConfig.SERVER.tempVBurnIntervalTicks.get() == 0) {
                    player.hurt(player.level().damageSources().magic(), VCraftConfig.SERVER.tempVBurnDamage.get().floatValue());
                    if (player.getHealth() < 6)
                        player.displayClientMessage(Component.literal("§4⚠ Temp-V burning you out..."), true);
                }
                // Homelander-style laser while the ability key is held
                if (!rHeld && laserFiringLastTick.remove(id)) {
                    // Releasing stops the shared laser sound and resets its throttle, as in the
                    // Homelander branch.
                    stopSoundForPlayer(player, "homelander_laser");
                    laserSoundCooldown.remove(id);
                }
                // A single beam from the eye, with no excluded player in the broadcast, so the
                // firing player also receives the beam packet.
                if (rHeld) {
                    Vec3 look = player.getLookAngle();
                    Vec3 eye  = player.getEyePosition();
                    Vec3 end  = beamEnd(player, eye, look, VCraftConfig.SERVER.tempVLaserRange.get());
                    if (player.level() instanceof ServerLevel sl) {
                        PacketDistributor.sendToPlayersNear(sl, null, player.getX(), player.getY(), player.getZ(), 128,
                            new LaserBeamPacket("tv_laser", eye.x, eye.y, eye.z, end.x, end.y, end.z, 1f, 0.05f, 0f, 0.04f));
                        if (laserSoundCooldown.getOrDefault(id, 0) <= 0) {
                            clientPlaySound(player, "homelander_laser", 0.25f, 1.0f);
                            laserSoundCooldown.put(id, VCraftConfig.SERVER.tempVLaserSoundCooldownTicks.get());
                        }
                        laserFiringLastTick.add(id);
                    }
                    Vec3 dir = end.subtract(eye).normalize();
                    double len = end.distanceTo(eye);
                    // Same hit rules as the Homelander beams: fire at impact, then damage and
                    // ignite everything within 1.5 blocks of the line.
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

    /**
     * A grabbed target can be hurt only by the player holding it, and any hit leaves it
     * motionless. Viltrumite players take no damage at all, and the other S-tier powers ignore
     * projectile damage.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (isInvincibleGrabbedTarget(event.getEntity())) {
            event.getEntity().setDeltaMovement(Vec3.ZERO);
            event.getEntity().hurtMarked = true;
            // holderDamage is true only when the attacker is a player whose own grab entry points
            // at this exact entity.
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
            // The projectile that would have hit is discarded, so it cannot hit anything
            // afterwards.
            if (event.getSource().getDirectEntity() instanceof Projectile p) p.discard();
            event.setCanceled(true);
            event.setAmount(0f);
        }
    }

    /**
     * Viltrumite players and grabbed targets never take knockback; the event is cancelled and
     * velocity zeroed.
     */
    @SubscribeEvent
    public static void onLivingKnockback(LivingKnockBackEvent event) {
        boolean invinciblePlayer = event.getEntity() instanceof Player player
                && SupeHelper.getPower(player) == SupePower.VILTRUMITE;
        if (!invinciblePlayer && !isInvincibleGrabbedTarget(event.getEntity())) return;
        event.setCanceled(true);
        event.getEntity().setDeltaMovement(Vec3.ZERO);
        event.getEntity().hurtMarked = true;
    }

    /**
     * The same immunity for explosions, done by zeroing the knockback vector rather than
     * cancelling.
     */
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

    /**
     * On a melee hit by a server player: anti-supe weapon effects first, then for Viltrumite with
     * an empty main hand the punch debris effect.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // Runs for every attacker before the power check, so a powerless player holding an
        // anti-supe weapon still applies it.
        applyAntiSupeWeaponHit(player, target);

        if (SupeHelper.getPower(player) != SupePower.VILTRUMITE) return;
        if (!player.getMainHandItem().isEmpty()) return; // empty fist only

        if (player.level() instanceof ServerLevel sl) {
            spawnInvinciblePunchDemolish(sl, player, target);
        }
    }

    /**
     * Cancelling the event removes fall damage. Vector and Viltrumite first turn the fall into a
     * launch or a shockwave.
     */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player p)) return;
        SupePower pw = SupeHelper.getPower(p);
        if (pw == SupePower.VECTOR_MANIPULATION) {
            vectorKineticLaunch(p, event.getDistance());
            event.setCanceled(true);
        } else if (pw == SupePower.VILTRUMITE) {
            // trackInvincibleLandingShockwave also calls invincibleFallShockwave; the slam
            // cooldown it sets makes a second call within 8 ticks return early.
            invincibleFallShockwave(p, event.getDistance());
            event.setCanceled(true);
        } else if (pw == SupePower.HOMELANDER || pw == SupePower.STORMFRONT
                || pw == SupePower.TEMP_V || pw == SupePower.STARLIGHT
                || pw == SupePower.SOLDIER_BOY || pw == SupePower.TELEPORT
                || pw == SupePower.KIMIKO || pw == SupePower.OH_FATHER) {
            event.setCanceled(true);
        }
    }

    /**
     * Applies only when the main-hand item is an AntiSupeWeaponItem and the target has a VCraft
     * power.
     */
    private static void applyAntiSupeWeaponHit(Player player, LivingEntity target) {
        if (!(player.getMainHandItem().getItem() instanceof AntiSupeWeaponItem weapon)) return;
        if (!isVCraftPoweredTarget(target)) return;

        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
                weapon.weaknessTicks(), weapon.weaknessAmplifier(), false, true, true));
        // Slowness lasts half the weakness time but never less than 60 ticks: 200 weakness ticks
        // give 100.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                Math.max(60, weapon.weaknessTicks() / 2), 0, false, true, true));
        // The extra damage comes on top of the normal attack.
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

    /**
     * Players are checked through SupeHelper, other entities by the presence of VCraftMobPower in
     * persistent data.
     */
    private static boolean isVCraftPoweredTarget(LivingEntity target) {
        if (target instanceof Player player) return SupeHelper.hasAnyPower(player);
        return target.getPersistentData().contains("VCraftMobPower");
    }

    // ── vector manipulation ──────────────────────────────────────

    private static void clearVectorShield(UUID id) { vectorShieldOn.remove(id); vectorWasR.remove(id); }

    /** Reflects nearby incoming projectiles and airborne mobs; returns how many were affected. */
    private static int activateVectorShield(Player player) {
        // Returns the number of entities deflected this tick. Projectiles are turned around and
        // credited to the player; airborne non-player mobs are pushed back, hurt and lose their
        // target.
        if (!(player.level() instanceof ServerLevel sl)) return 0;
        double range = VCraftConfig.SERVER.vectorShieldRange.get();
        double returnSpeed = VCraftConfig.SERVER.vectorShieldReturnSpeed.get();
        float entityDamage = VCraftConfig.SERVER.vectorShieldEntityDamage.get().floatValue();
        int affected = 0;
        for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(range),
                e -> e != player && e.isAlive())) {
            if (e instanceof Projectile p) {
                Vec3 mov = p.getDeltaMovement();
                if (!isIncomingVector(player, p, mov)) continue;
                Vec3 next = vectorReturnVelocity(player, p, mov, returnSpeed);
                // Setting the owner makes later hits from the reflected projectile count as the
                // shield user's.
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
                // Mobs return at 85% of the configured speed with 0.22 lift, capped at returnSpeed
                // + 1.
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

    /**
     * Within 3 blocks (squared distance 9) anything not moving away counts, a stationary entity
     * included. Farther out it needs speed above 0.1 and a heading within about 80° of the owner's
     * eyes (cosine over 0.18).
     */
    private static boolean isIncomingVector(LivingEntity owner, Entity entity, Vec3 velocity) {
        Vec3 targetCenter = entity.position().add(0, entity.getBbHeight() * 0.5, 0);
        Vec3 toOwner = owner.getEyePosition().subtract(targetCenter);
        double distanceSqr = toOwner.lengthSqr();
        if (distanceSqr < 9.0) return velocity.dot(toOwner) >= 0.0;
        if (velocity.lengthSqr() < 0.01) return false;
        return velocity.normalize().dot(toOwner.normalize()) > 0.18;
    }

    /**
     * Result is the reversed velocity × 1.35 plus the away direction × returnSpeed, with length
     * clamped to [returnSpeed, returnSpeed + 2]. Example: returnSpeed 1.5, incoming (0, 0, −1) and
     * away (0, 0, 1) give (0, 0, 2.85).
     */
    private static Vec3 vectorReturnVelocity(LivingEntity owner, Entity entity, Vec3 velocity, double returnSpeed) {
        Vec3 targetCenter = entity.position().add(0, entity.getBbHeight() * 0.5, 0);
        Vec3 away = targetCenter.subtract(owner.getEyePosition());
        if (away.lengthSqr() < 1e-6) away = owner.getLookAngle();
        away = away.normalize();
        // A velocity too small to reverse is replaced with a push straight away from the owner.
        Vec3 reversed = velocity.lengthSqr() > 0.01 ? velocity.scale(-1.35) : away.scale(returnSpeed);
        Vec3 result = reversed.add(away.scale(returnSpeed));
        // If the two terms cancel out, the result falls back to a plain push away.
        if (result.lengthSqr() < 0.01) result = away.scale(returnSpeed);
        double wanted = Math.max(returnSpeed, Math.min(returnSpeed + 2.0, result.length()));
        return result.normalize().scale(wanted);
    }

    private static Vec3 limitVector(Vec3 vector, double max) {
        // A max of 0 or less means no cap.
        if (max <= 0.0 || vector.lengthSqr() <= max * max) return vector;
        return vector.normalize().scale(max);
    }

    /**
     * After a fall of at least three blocks, launches the player horizontally along their look direction.
     */
    private static void vectorKineticLaunch(Player player, float fallDistance) {
        // Falls under 3 blocks are cancelled by onFall without a launch.
        if (fallDistance < 3.0f) return;
        if (!(player.level() instanceof ServerLevel sl)) return;
        Vec3 look = player.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0, look.z);
        if (horizontal.lengthSqr() < 1e-6) {
            double yaw = Math.toRadians(player.getYRot());
            horizontal = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        }
        horizontal = horizontal.normalize();
        // Speed is fall × multiplier, at least 1.15 and at most the configured maximum; with a
        // 0.25 multiplier an 8-block fall gives 2.0.
        double speed = Math.min(
                VCraftConfig.SERVER.vectorLaunchMaxSpeed.get(),
                Math.max(1.15, fallDistance * VCraftConfig.SERVER.vectorLaunchMultiplier.get()));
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
        // More catches mean more particles, capped at 90: 3 catches give 58.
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
        // All four modifiers are removed first so modes never stack; mode 0 then just records the
        // normal size.
        removeSizeShiftModifiers(player);
        if (mode <= 0) {
            sizeMode.put(player.getUUID(), 0);
            return;
        }

        if (mode == 1) {
            // On a base scale of 1.0, giant mode doubles size to 2.0 and attack damage (+1.0
            // multiplied total). Speed falls to 65% and step height rises by 0.75.
            addTransientAttr(player, Attributes.SCALE, SIZE_SCALE_ID, 1.0, AttributeModifier.Operation.ADD_VALUE);
            addTransientAttr(player, Attributes.ATTACK_DAMAGE, SIZE_DAMAGE_ID, 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.MOVEMENT_SPEED, SIZE_SPEED_ID, -0.35, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.STEP_HEIGHT, SIZE_STEP_ID, 0.75, AttributeModifier.Operation.ADD_VALUE);
        } else {
            // Tiny mode shrinks scale to 0.45 and attack to 55%, raises speed to 185%, and lowers
            // step height by 0.25.
            addTransientAttr(player, Attributes.SCALE, SIZE_SCALE_ID, -0.55, AttributeModifier.Operation.ADD_VALUE);
            addTransientAttr(player, Attributes.ATTACK_DAMAGE, SIZE_DAMAGE_ID, -0.45, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.MOVEMENT_SPEED, SIZE_SPEED_ID, 0.85, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addTransientAttr(player, Attributes.STEP_HEIGHT, SIZE_STEP_ID, -0.25, AttributeModifier.Operation.ADD_VALUE);
        }
    }

    private static void clearSizeShift(Player player) {
        // Clears both the mode and the edge state, so the next Size Shifter session starts at
        // normal.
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
        // Attributes the entity lacks are skipped. Removing the same ID first avoids the error
        // vanilla raises when a modifier ID is added twice.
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
        // Called only for Viltrumite each tick. With a live target, a press throws it and
        // otherwise it is carried; with none, a press tries to grab.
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
            // A dead or unloaded target drops both the grab link and its restore snapshot.
            invincibleGrabbedTarget.remove(playerId);
            invincibleGrabRestore.remove(existing);
        }

        if (!pressedAbility) return;
        LivingEntity target = findInvincibleGrabTarget(player);
        if (target == null || target == player) return;

        invincibleGrabbedTarget.put(playerId, target.getUUID());
        // The snapshot is taken before carrying changes the flags; putIfAbsent keeps an earlier
        // snapshot if one is still stored for this entity.
        invincibleGrabRestore.putIfAbsent(target.getUUID(), InvincibleGrabRestore.capture(target));
        carryInvincibleGrabbedTarget(player, target);
        sendInvincibleGrabState(player, target, true);
        spawnInvincibleGrabCatch(sl, player, target);
        sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 0.9f, 0.55f);
    }

    /**
     * Returns where the target's feet must be so its chest sits at the holder's hand, which is
     * ahead of and to the right of the eyes and 0.42 below them.
     */
    private static Vec3 invincibleHeldFeetPosition(Player player, LivingEntity target) {
        Vec3 look = player.getLookAngle();
        if (look.lengthSqr() < 1.0E-6) {
            double yaw = Math.toRadians(player.getYRot());
            look = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        look = look.normalize();

        // The side offset comes from yaw only, so pitching the view does not swing the target up
        // or down sideways.
        Vec3 right = invincibleStableRightVector(player.getYRot());
        boolean flying = player.isFallFlying() || player.getAbilities().flying;
        // Forward reach grows with target width and is clamped to 1.02–1.55: width 0.6 gives
        // 1.124, then +0.38 when flying gives 1.504.
        double forwardHold = Math.max(1.02D, Math.min(1.55D, target.getBbWidth() * 0.24D + 0.98D));
        if (flying) {
            forwardHold += 0.38D;
        }
        double rightHold = flying ? 1.02D : 0.86D;
        // The chest height is subtracted from the hand point to get the feet position.
        double chestAnchor = target.getBbHeight() * invincibleGrabChestAnchorFactor(target);

        Vec3 handAnchor = player.getEyePosition()
                .add(look.scale(forwardHold))
                .add(right.scale(rightHold))
                .add(0.0, -0.42D, 0.0);
        return handAnchor.add(0.0, -chestAnchor, 0.0);
    }

    private static Vec3 invincibleStableRightVector(float yawDegrees) {
        // Yaw + 90° through the same formula as the look fallback gives the right-hand direction:
        // yaw 0 faces +Z and yields (−1, 0, 0).
        double yaw = Math.toRadians(yawDegrees + 90.0F);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw)).normalize();
    }

    private static double invincibleGrabChestAnchorFactor(LivingEntity target) {
        double width = Math.max(0.2D, target.getBbWidth());
        // Tall targets (height over 1.35 × width) are held at 64% of their height, others at 56%;
        // a 0.6 × 1.8 body is tall, giving 1.152.
        return target.getBbHeight() > width * 1.35D ? 0.64D : 0.56D;
    }

    /**
     * Runs every tick while holding. The target is pinned to the hold point, faces the holder, has
     * gravity, physics, AI and animation state switched off, and the grab effect is kept alive.
     */
    private static void carryInvincibleGrabbedTarget(Player player, LivingEntity target) {
        Vec3 holdPos = invincibleHeldFeetPosition(player, target);
        // Adding 180° turns the held target to face the holder.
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
        // The old-position fields are set to the same point, so the jump to the hold point counts
        // as no movement this tick.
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
        // Walk distance, swing, attack and hurt animation state are reset so the held body does
        // not play movement or hit animations.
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
        // GRABBED is renewed to 12 ticks whenever it has fewer than 6 left, so it only lapses a
        // few ticks after carrying stops.
        if (grabbed == null || grabbed.getDuration() < 6) {
            target.addEffect(new MobEffectInstance(ModEffects.GRABBED, 12, 0, false, true, true));
        }
        // Velocity was just zeroed and the position is set directly, so no velocity update is
        // queued for the target.
        target.hurtMarked = false;

        if (player.tickCount % 6 == 0 && player.level() instanceof ServerLevel sl) {
            spawnInvincibleGrabHold(sl, player, target);
        }
        // The grab state is rebroadcast every 10 ticks, so players who come into range pick it up.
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

        // The hand point is rebuilt by adding the chest height back onto the feet position.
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

    /**
     * Removing the link first makes the method a no-op for players who hold nothing. The target is
     * placed at the hold point, gets its saved flags back and loses GRABBED; then it is thrown if
     * requested.
     */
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
        // A target riding the holder is dismounted before being moved.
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

        // The throw is 4.2 blocks per tick along the look plus 0.45 up. The target is then tracked
        // as thrown for up to 80 ticks.
        Vec3 throwVel = player.getLookAngle().normalize().scale(4.2).add(0, 0.45, 0);
        target.setDeltaMovement(throwVel);
        target.hurtMarked = true;
        target.fallDistance = 0;
        invincibleThrownTargetOwner.put(target.getUUID(), player.getUUID());
        invincibleThrownTargetTicks.put(target.getUUID(), 0);
        spawnInvincibleThrowRelease(sl, player, target);
    }

    private static boolean isInvincibleGrabbedTarget(LivingEntity target) {
        // Scans every grab link, since the map is keyed by holder and not by target.
        return invincibleGrabbedTarget.containsValue(target.getUUID());
    }

    private static void clearInvincibleGrabForTarget(LivingEntity target) {
        UUID targetId = target.getUUID();
        // Holders are collected first and removed afterwards, because removing from the map while
        // iterating it would fail.
        List<UUID> holders = new ArrayList<>();
        invincibleGrabbedTarget.forEach((holder, grabbed) -> {
            if (grabbed.equals(targetId)) holders.add(holder);
        });
        holders.forEach(invincibleGrabbedTarget::remove);
        invincibleGrabRestore.remove(targetId);
    }

    private static void sendInvincibleGrabState(Player player, LivingEntity target, boolean active) {
        if (!(player.level() instanceof ServerLevel sl)) return;
        // Broadcast to everyone within 128 blocks, and also sent straight to the holder.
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

    /**
     * Each player tick ages only the throws this player owns. A throw ends after 80 ticks, when
     * the target is gone or dead, or on impact.
     */
    private static void processInvincibleThrownTargets(Player owner) {
        if (!(owner.level() instanceof ServerLevel sl)) {
            return;
        }

        UUID ownerId = owner.getUUID();
        List<UUID> finished = new ArrayList<>();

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
            // Impact counts only after 3 ticks of flight, on any collision, ground contact, or
            // squared speed below 0.08 (about 0.28 blocks per tick).
            boolean impacted = age > 3
                    && (target.horizontalCollision || target.verticalCollision
                    || target.onGround() || target.getDeltaMovement().lengthSqr() < 0.08);
            if (!impacted) {
                continue;
            }

            double speed = target.getDeltaMovement().length();
            // Damage is 18 + 10 × speed, capped at 60: speed 2.0 gives 38, and a fresh 4.2 throw
            // reaches exactly 60. Others within 2.2 blocks take 55%.
            float damage = (float) Math.min(60.0, 18.0 + speed * 10.0);
            target.hurt(sl.damageSources().playerAttack(owner), damage);
            target.level().getEntities(target, target.getBoundingBox().inflate(2.2)).stream()
                    .filter(e -> e instanceof LivingEntity && e != owner && e != target)
                    .forEach(e -> ((LivingEntity) e).hurt(sl.damageSources().playerAttack(owner), damage * 0.55F));
            spawnInvincibleThrowImpact(sl, target);
            finished.add(targetId);
        }

        // Finished entries are removed after the loop, since removing during iteration of entrySet
        // would fail.
        for (UUID id : finished) {
            invincibleThrownTargetOwner.remove(id);
            invincibleThrownTargetTicks.remove(id);
        }
    }

    private static void spawnInvincibleThrowImpact(ServerLevel sl, LivingEntity target) {
        Vec3 p = target.position().add(0, target.getBbHeight() * 0.45, 0);
        // The explosion has no source entity and does not break blocks.
        sl.explode(null, p.x, p.y, p.z, 2.35F, Level.ExplosionInteraction.NONE);
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState()),
                p.x, p.y, p.z, 42, 0.7, 0.45, 0.7, 0.25);
        sl.sendParticles(ParticleTypes.EXPLOSION, p.x, p.y, p.z, 3, 0.2, 0.2, 0.2, 0);
        sl.sendParticles(ParticleTypes.POOF, p.x, p.y, p.z, 34, 0.65, 0.45, 0.65, 0.18);
        sl.playSound(null, p.x, p.y, p.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.90f, 0.80f);
    }

    /**
     * These three count as S-tier: they ignore projectile damage and resist Soldier Boy's drain.
     */
    private static boolean isSTierPower(SupePower power) {
        return power == SupePower.HOMELANDER
                || power == SupePower.SOLDIER_BOY
                || power == SupePower.VILTRUMITE;
    }

    private static boolean isProjectileDamage(DamageSource source) {
        return source.getDirectEntity() instanceof Projectile;
    }

    /**
     * Visual and sound only; the punch damage is the normal attack.
     */
    private static void spawnInvinciblePunchDemolish(ServerLevel sl, Player player, LivingEntity target) {
        Vec3 center = target.position().add(0, target.getBbHeight() * 0.55, 0);
        // Effect size tracks the larger of width and 45% of height, clamped to 0.65–2.4.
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

    /**
     * Keeps the highest Y reached while airborne and, on the first grounded tick, passes the drop
     * from that peak to the shockwave. Grounded ticks reset the peak to the current Y, so a jump
     * from 64 to 80 that lands at 64 counts as a 16-block fall.
     */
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
            // Grounded without having been airborne just records the current height as the next
            // take-off point.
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

    /**
     * Needs the configured minimum fall and no active slam cooldown. It hurts and launches every
     * living entity within the radius, then draws the rings.
     */
    private static void invincibleFallShockwave(Player player, float fallDistance) {
        double minFall = VCraftConfig.SERVER.invincibleSlamMinFallDistance.get();
        if (fallDistance < minFall || !(player.level() instanceof ServerLevel sl)) {
            return;
        }

        UUID id = player.getUUID();
        if (invincibleSlamCooldown.getOrDefault(id, 0) > 0) {
            return;
        }

        // Radius and damage scale per block fallen, with floors of 3 blocks and 4 damage and
        // configured caps.
        double radius = Math.min(VCraftConfig.SERVER.invincibleSlamMaxRadius.get(),
                Math.max(3.0, fallDistance * VCraftConfig.SERVER.invincibleSlamRadiusPerBlock.get()));
        float damage = (float) Math.min(VCraftConfig.SERVER.invincibleSlamMaxDamage.get(),
                Math.max(4.0, fallDistance * VCraftConfig.SERVER.invincibleSlamDamagePerBlock.get()));
        double knockback = VCraftConfig.SERVER.invincibleSlamKnockback.get();
        Vec3 origin = player.position();

        // The query box is flattened to 55% of the radius vertically; the distance check then
        // trims it to a sphere.
        for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(radius, radius * 0.55, radius))) {
            if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
                continue;
            }
            // The 0.75 floor keeps entities at the impact point from counting as zero distance.
            double distance = Math.max(0.75, target.position().distanceTo(origin));
            if (distance > radius) {
                continue;
            }
            // Falloff runs from 1.0 at the centre to 0.25 at the edge: radius 8 and distance 4
            // give 1 − 0.375 = 0.625.
            double falloff = 1.0 - Math.min(0.75, distance / Math.max(1.0, radius) * 0.75);
            target.hurt(sl.damageSources().playerAttack(player), (float) (damage * falloff));
            Vec3 away = target.position().subtract(origin);
            if (away.lengthSqr() < 1.0E-6) {
                away = player.getLookAngle();
            }
            // Entities directly on the origin are pushed along the player's look. Vertical lift is
            // 0.42 plus 0.012 per block fallen.
            Vec3 launch = away.normalize().scale(knockback * falloff).add(0.0, 0.42 + fallDistance * 0.012, 0.0);
            target.setDeltaMovement(target.getDeltaMovement().add(launch));
            target.hurtMarked = true;
        }

        spawnInvincibleFallShockwave(sl, player, radius, fallDistance);
        // An 8-tick cooldown stops the fall event and the landing tracker from both firing for one
        // landing.
        invincibleSlamCooldown.put(id, 8);
    }

    private static void spawnInvincibleFallShockwave(ServerLevel sl, Player player, double radius, float fallDistance) {
        Vec3 origin = player.position().add(0, 0.08D, 0);
        // Rings are radius / 3 clamped to 2–6, each with at least 24 points or 10 per block of
        // radius; radius 9 gives rings at 3, 6 and 9 with 30, 60 and 90 points.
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
        // Rings appear every 2 ticks while boosting and every 5 while cruising, 3.2–4.2 blocks
        // behind the body.
        if (player.tickCount % (boosted ? 2 : 5) != 0) return;
        Vec3 base = player.position()
                .add(0, player.getBbHeight() * 0.52D, 0)
                .subtract(look.scale(boosted ? 4.2D : 3.2D));
        // Fast or boosted flight uses the wide ring, plus an extra larger ring every 8 ticks.
        double radius = boosted || speed > 1.25D ? 1.35D : 0.75D;
        spawnWhiteSonicCircle(sl, base, look, radius, boosted ? 72 : 42, boosted ? 1.35f : 1.05f);
        if (boosted || speed > 1.25D) {
            if (player.tickCount % 8 == 0) {
                spawnWhiteSonicCircle(sl, base.subtract(look.scale(1.2D)), look, radius * 1.45D, 88, 1.45f);
            }
        }
    }

    /**
     * Picks the nearest living, not-yet-grabbed entity within 5.5 blocks whose centre is near the
     * look line; null if none.
     */
    private static LivingEntity findInvincibleGrabTarget(Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        double range = 5.5D;
        LivingEntity best = null;
        double bestDist = range + 1.0D;
        for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(range))) {
            if (!(entity instanceof LivingEntity living) || living == player || !living.isAlive()) continue;
            // A body held by anyone is skipped, so two players cannot grab the same target.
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

    /**
     * Checks 4 points (boosted: 6) spaced 0.85 blocks apart along the look. Around each it breaks
     * a 5-block-tall disc of radius 1 (boosted: 2). Returns the number of blocks broken this tick.
     */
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
                        // The disc keeps dx² + dz² ≤ r² + 1: radius 1 keeps all 9 columns, radius
                        // 2 drops the four (±2, ±2) corners and keeps 21. Overlapping steps
                        // revisit blocks that are already air and skip them.
                        if (dx * dx + dz * dz > radius * radius + 1) continue;
                        BlockPos pos = base.offset(dx, dy, dz);
                        if (!canInvincibleBreak(sl, pos)) continue;
                        spawnInvincibleHeat(sl, pos);
                        sl.destroyBlock(pos, false, player);
                        // The seed mixes tick count and break count, so only some broken spots
                        // catch fire.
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

    /**
     * Refuses air, any block with a block entity, a fixed list of admin and portal blocks, and
     * anything with negative hardness (unbreakable).
     */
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

    /**
     * Only when the seed is a multiple of 9 and the spot is now air. The fire is given a scheduled
     * tick 35–69 ticks later.
     */
    private static void maybeLeaveHotFire(ServerLevel sl, BlockPos pos, int seed) {
        if (seed % 9 != 0) return;
        if (!sl.getBlockState(pos).isAir()) return;
        sl.setBlock(pos, Blocks.FIRE.defaultBlockState(), 3);
        sl.scheduleTick(pos, Blocks.FIRE, 35 + Math.floorMod(seed, 35));
    }

    /**
     * Smashing blocks while holding someone hurts them 2 + 0.35 per block (boosted 0.55), capped
     * at 24 (boosted 32); boosting through 20 blocks deals 13.
     */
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
            // The target is snapped back to the hand after the hit so damage knockback does not
            // pull it away.
            carryInvincibleGrabbedTarget(player, target);
        }
        target.setDeltaMovement(Vec3.ZERO);
        target.hurtMarked = false;
        Vec3 p = target.position().add(0, target.getBbHeight() * 0.5D, 0);
        sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, p.x, p.y, p.z, 8, 0.35D, 0.35D, 0.35D, 0.08D);
    }

    /**
     * The beam starts 0.6 below eye height and is clipped at the first block. It drains powers
     * nearby, hits everything on the line with heavy debuffs, and explodes at the end.
     */
    private static void fireSoldierBoyBeam(Player player) {
        Vec3 look = player.getLookAngle();
        Vec3 eye  = new Vec3(player.getX(), player.getEyeY() - 0.6, player.getZ());
        Vec3 end  = beamEnd(player, eye, look, VCraftConfig.SERVER.soldierBoyBeamRange.get());

        if (player.level() instanceof ServerLevel sl) {
            // The drain runs around the shooter before the beam damage.
            drainSoldierBoyAura(player, sl);
            PacketDistributor.sendToPlayersNear(sl, null,
                player.getX(), player.getY(), player.getZ(), 128,
                new LaserBeamPacket("sb_beam",
                        eye.x, eye.y, eye.z,
                        end.x, end.y, end.z,
                        1.0f, 0.8f, 0.0f, 1.8f));
            // The explosion effect packet reaches players up to 256 blocks away, twice the beam
            // packet radius.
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
        // The explosion is credited to the shooter and uses the MOB interaction setting for block
        // damage.
        player.level().explode(player, end.x, end.y, end.z,
            VCraftConfig.SERVER.soldierBoyExplosionPower.get().floatValue(), Level.ExplosionInteraction.MOB);
        player.displayClientMessage(Component.literal("§6☢ NUCLEAR BEAM FIRED!"), true);
    }

    /**
     * Players with a power may lose it. Every living entity, players included, may also lose its
     * first beneficial effect. A mob that loses its power has VCraftMobPower removed.
     */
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
                            Component.literal("§4☢ Soldier Boy drained your power!"), false);
                        sl.playSound(null, p2.getX(), p2.getY(), p2.getZ(),
                            ModSounds.ANTI_SUPE.get(), SoundSource.PLAYERS, 1f, 1f);
                    }
                }
                if (e instanceof LivingEntity living) {
                    SupePower power = mobPower(living);
                    // Powerless entities always lose a beneficial effect; powered ones only when
                    // soldierBoyCanDrain agrees.
                    boolean canStrip = power == SupePower.NONE
                            || soldierBoyCanDrain(power, living.getRandom());
                    if (!canStrip) return;
                    living.getActiveEffects().stream()
                        .filter(ef -> ef.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL)
                        .findFirst().ifPresent(ef -> living.removeEffect(ef.getEffect()));
                    if (power != SupePower.NONE) {
                        living.getPersistentData().remove("VCraftMobPower");
                        sl.playSound(null, living.getX(), living.getY(), living.getZ(),
                            ModSounds.ANTI_SUPE.get(), SoundSource.PLAYERS, 0.85f, 1f);
                    }
                }
            });
    }

    /**
     * Viltrumite is never drained, the other S-tier powers 40% of the time, any other power
     * always, and NONE never.
     */
    private static boolean soldierBoyCanDrain(SupePower power, RandomSource random) {
        if (power == SupePower.VILTRUMITE) return false;
        if (isSTierPower(power)) return random.nextFloat() < 0.4f;
        return power != SupePower.NONE;
    }

    private static SupePower mobPower(LivingEntity living) {
        // A blank or unrecognised stored name means no power rather than an exception.
        String raw = living.getPersistentData().getString("VCraftMobPower");
        if (raw.isBlank()) return SupePower.NONE;
        try {
            return SupePower.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return SupePower.NONE;
        }
    }

    /**
     * If the look ray hits nothing, up to 13 spots are tried stepping back 0.75 from the ray end,
     * needing only empty space. Otherwise, or if none fits, 11 spots back from the hit are tried
     * at heights +2 to −4, each needing a solid block below. Returns null if none fits.
     */
    private static Vec3 findSafeBlinkDestination(Player player, double maxDistance) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 rayEnd = eye.add(look.scale(maxDistance));
        BlockHitResult hit = player.level().clip(new ClipContext(eye, rayEnd,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        if (hit.getType() == HitResult.Type.MISS) {
            // The ray end is an eye position, so the eye height is subtracted to get a feet
            // position.
            Vec3 airFeet = rayEnd.subtract(0, player.getEyeHeight(), 0);
            for (int back = 0; back <= 12; back++) {
                Vec3 candidate = airFeet.subtract(look.scale(back * 0.75D));
                if (isOpenBlinkSpot(player, candidate)) {
                    return candidate;
                }
            }
        }

        Vec3 end = hit.getLocation();
        // Hits farther than 1 block away are pulled back 0.75 so the search starts outside the
        // wall.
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

    /**
     * Feet and head blocks must be empty and the player's box must fit at the spot.
     */
    private static boolean isOpenBlinkSpot(Player player, Vec3 pos) {
        BlockPos feet = BlockPos.containing(pos);
        BlockPos head = feet.above();
        if (!player.level().isEmptyBlock(feet) || !player.level().isEmptyBlock(head)) return false;
        return player.level().noCollision(player, player.getBoundingBox().move(pos.subtract(player.position())));
    }

    /**
     * The same as isOpenBlinkSpot plus a solid block under the feet.
     */
    private static boolean isSafeBlinkSpot(Player player, Vec3 pos) {
        BlockPos feet = BlockPos.containing(pos);
        BlockPos head = feet.above();
        BlockPos ground = feet.below();
        if (!player.level().isEmptyBlock(feet) || !player.level().isEmptyBlock(head)) return false;
        if (!player.level().getBlockState(ground).isSolid()) return false;
        return player.level().noCollision(player, player.getBoundingBox().move(pos.subtract(player.position())));
    }

    /**
     * Returns the feet of the nearest living entity on the look line before the first block,
     * otherwise the block hit or range end.
     */
    private static Vec3 stormfrontTarget(Player player, double maxDistance) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 blockEnd = beamEnd(player, eye, look, maxDistance);
        double maxEntityDistance = eye.distanceTo(blockEnd);
        LivingEntity targetEntity = player.level()
                .getEntities(player, player.getBoundingBox().expandTowards(look.scale(maxEntityDistance)).inflate(2.0D))
                .stream()
                .filter(entity -> entity instanceof LivingEntity && entity != player)
                .filter(entity -> onBeam(eye, look, maxEntityDistance, entity))
                .map(entity -> (LivingEntity) entity)
                .min(Comparator.comparingDouble(entity -> entity.getEyePosition().distanceToSqr(eye)))
                .orElse(null);
        if (targetEntity != null) {
            return targetEntity.position();
        }
        return blockEnd;
    }

    // Sends a sound packet to a single player's client
    private static void clientPlaySound(Player player, String soundId, float vol, float pitch) {
        // Does nothing for non-server players; the sound id is resolved on the client.
        if (player instanceof ServerPlayer sp)
            PacketDistributor.sendToPlayer(sp, new PlaySoundPacket(soundId, vol, pitch));
    }

    private static void stopSoundForPlayer(Player player, String soundId) {
        if (player instanceof ServerPlayer sp)
            PacketDistributor.sendToPlayer(sp, new StopSoundPacket(soundId));
    }

    /**
     * Plays the sound to the player and also in the world at their position.
     */
    private static void playToPlayer(Player player, SoundEvent sound, float vol, float pitch) {
        if (player instanceof ServerPlayer sp)
            sp.playNotifySound(sound, SoundSource.PLAYERS, vol, pitch);
        if (player.level() instanceof ServerLevel sl)
            sl.playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, vol, pitch);
    }

    /**
     * Places fire only where the end point's block is empty and the block below is solid.
     */
    private static void setFireAtImpact(Player player, Vec3 end) {
        BlockPos pos = BlockPos.containing(end);
        BlockPos below = pos.below();
        if (player.level().isEmptyBlock(pos) && player.level().getBlockState(below).isSolid()) {
            player.level().setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
        }
    }

    /**
     * Returns the first block collision between o and o + dir × max, ignoring fluids, or the far
     * end on a miss. dir is expected to be unit length.
     */
    private static Vec3 beamEnd(Player p, Vec3 o, Vec3 dir, double max) {
        Vec3 end = o.add(dir.scale(max));
        BlockHitResult hit = p.level().clip(new ClipContext(o, end,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        return hit.getType() != HitResult.Type.MISS ? hit.getLocation() : end;
    }

    /**
     * Projects the entity's body centre onto the ray: it must lie between 0 and max along dir and
     * less than 1.5 blocks off the line. Example: dir (1, 0, 0) with the centre 5 ahead and 1 to
     * the side is a hit.
     */
    private static boolean onBeam(Vec3 o, Vec3 dir, double max, Entity e) {
        Vec3 toE = new Vec3(e.getX()-o.x, e.getY()+e.getBbHeight()/2f-o.y, e.getZ()-o.z);
        double dot = toE.dot(dir);
        if (dot < 0 || dot > max) return false;
        return o.add(dir.scale(dot)).distanceTo(new Vec3(e.getX(), e.getY()+e.getBbHeight()/2f, e.getZ())) < 1.5;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Helper: raycast look target
    // ──────────────────────────────────────────────────────────────────────────

    private static LivingEntity findLookTarget(Player player, double range) {
        // Returns the closest living entity on the look line within range, or null. Distance is
        // measured between bodies, not along the ray.
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        LivingEntity best = null;
        // Starting at range + 1 lets anything within range become the first best.
        double bestDist = range + 1;
        List<LivingEntity> candidates = player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.2),
                e -> e != player && e.isAlive());
        for (LivingEntity e : candidates) {
            if (!onBeam(eye, look, range, e)) continue;
            double d = e.distanceTo(player);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    private static Mob findLookMob(Player player, double range) {
        LivingEntity target = findLookTarget(player, range);
        // Non-Mob hits such as players give null, so Godolkin cannot command them.
        return target instanceof Mob mob ? mob : null;
    }

    private static void clearGodolkinControl(Player player) {
        UUID id = godolkinControlledMob.remove(player.getUUID());
        // Always drops the link first; the glow is cleared only if the mob is still loaded.
        if (id == null || !(player.level() instanceof ServerLevel sl)) return;
        if (sl.getEntity(id) instanceof Mob mob) mob.setGlowingTag(false);
    }

    /**
     * Re-enables AI, then walks back when over 32 blocks away (squared 1024). Otherwise it hunts
     * the nearest Monster within 24 blocks and strikes for 6 every 20 of its own ticks within 2.8
     * blocks. With no enemy it follows once more than 6 blocks away (squared 36).
     */
    private static void commandGodolkinMob(Player player, Mob controlled) {
        controlled.setNoAi(false);
        if (controlled.distanceToSqr(player) > 1024) {
            controlled.getNavigation().moveTo(player, 1.25);
            return;
        }

        LivingEntity enemy = controlled.level().getEntitiesOfClass(LivingEntity.class,
                        controlled.getBoundingBox().inflate(24),
                        e -> e.isAlive() && e != controlled && e != player && e instanceof Monster)
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(controlled)))
                .orElse(null);
        if (enemy != null) {
            controlled.setTarget(enemy);
            controlled.setAggressive(true);
            controlled.getNavigation().moveTo(enemy, 1.35);
            if (controlled.distanceToSqr(enemy) <= 2.8 * 2.8 && controlled.tickCount % 20 == 0) {
                enemy.hurt(controlled.level().damageSources().mobAttack(controlled), 6.0f);
                if (controlled.level() instanceof ServerLevel sl) {
                    Vec3 p = enemy.position().add(0, enemy.getBbHeight() * 0.55, 0);
                    sl.sendParticles(ParticleTypes.ENCHANT, p.x, p.y, p.z, 18, 0.25, 0.25, 0.25, 0.12);
                    sl.playSound(null, p.x, p.y, p.z, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 0.6f, 0.75f);
                }
            }
        } else if (controlled.distanceToSqr(player) > 36) {
            controlled.setTarget(null);
            controlled.setAggressive(false);
            controlled.getNavigation().moveTo(player, 1.1);
        }
    }

    /**
     * Paints a white sonic beam using repeated ring slices of dust particles.
     * {@code large=true} draws more and wider rings.
     */
    private static void spawnWhiteSonicBeam(ServerLevel sl, Vec3 start, Vec3 dir, double length, boolean large) {
        // Nine rings (six when small) evenly spaced along the beam. The radius bulges by sin(tπ),
        // so a large beam is 0.72 at both ends and 1.10 in the middle.
        Vec3 normal = dir.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : dir.normalize();
        int rings = large ? 9 : 6;
        for (int i = 0; i < rings; i++) {
            double t = (double) i / Math.max(1, rings - 1);
            Vec3 center = start.add(normal.scale(length * t));
            double radius = (large ? 0.72 : 0.52) + Math.sin(t * Math.PI) * (large ? 0.38 : 0.24);
            spawnWhiteSonicCircle(sl, center, normal, radius, large ? 76 : 52, large ? 1.45f : 1.15f);
        }
    }

    private static void spawnWhiteSonicCircle(ServerLevel sl, Vec3 center, Vec3 normal, double radius, int points, float size) {
        // Builds two unit axes perpendicular to the normal. For a near-vertical normal (|y| ≥
        // 0.92) world X is used, since crossing with up would give almost zero.
        Vec3 n = normal.lengthSqr() < 1.0E-6 ? new Vec3(0, 1, 0) : normal.normalize();
        Vec3 axisA = Math.abs(n.y) < 0.92 ? n.cross(new Vec3(0, 1, 0)).normalize() : new Vec3(1, 0, 0);
        Vec3 axisB = n.cross(axisA).normalize();

        DustParticleOptions white = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), size);
        for (int i = 0; i < points; i++) {
            double a = Math.PI * 2.0 * i / points;
            Vec3 p = center.add(axisA.scale(Math.cos(a) * radius)).add(axisB.scale(Math.sin(a) * radius));
            sl.sendParticles(white, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Added only when absent, so calling it every sprinting tick adds the 0.65 bonus once.
     */
    private static void applyAtrainStepHeight(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.STEP_HEIGHT);
        if (attr == null || attr.getModifier(ATRAIN_STEP_ID) != null) return;
        attr.addTransientModifier(new AttributeModifier(ATRAIN_STEP_ID, 0.65D, AttributeModifier.Operation.ADD_VALUE));
    }

    private static void removeAtrainStepHeight(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.STEP_HEIGHT);
        if (attr != null) attr.removeModifier(ATRAIN_STEP_ID);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Player login/logout
    // ──────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Restores the saved power for a player who logs in powerless, then reapplies attributes
        // and announces any power found.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        if (SupeHelper.getPower(player) == SupePower.NONE)
            SupeHelper.restorePowerFromPersistentData(player);
        SupePower pw = SupeHelper.getPower(player);
        if (pw != SupePower.NONE) {
            SupeAttributeManager.applyAttributes(player, pw);
            player.displayClientMessage(
                Component.literal("§6[VCraft] Power restored: §e" + pw.name()), false);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out drops a held target without a throw and clears the player's key and edge
        // state.
        Player player = event.getEntity();
        if (player.level().isClientSide) return;
        releaseInvincibleGrab(player, false);
        invincibleGrabWasHolding.remove(player.getUUID());
        AbilityKeyTracker.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only respawn after death matters; returning from the End also clones the player but is
        // skipped here.
        if (!event.isWasDeath() || event.getEntity().level().isClientSide) return;

        Player player = event.getEntity();
        Player original = event.getOriginal();
        // With the gamerule off, the saved power data is copied to the new player and restored
        // from it.
        if (!player.level().getGameRules().getBoolean(ModGameRules.VCRAFT_REMOVE_POWERS_ON_DEATH)) {
            copyPowerDeathData(original, player);
            SupeHelper.restorePowerFromPersistentData(player);
            return;
        }

        // With the gamerule on, the new player starts with no power and no stored power data or
        // negative-power timers.
        SupeHelper.removePower(player);
        player.getPersistentData().remove("VCraftPower");
        player.getPersistentData().remove("VCraftTempPower");
        player.getPersistentData().remove("VCraftTempTicks");
        TempVTracker.stop(player.getUUID());
        negTeleportTimer.remove(player.getUUID());
        negLevTimer.remove(player.getUUID());
        negFartTimer.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // A dying grabbed target is released from every holder, and a dying holder lets go of its
        // target.
        if (isInvincibleGrabbedTarget(event.getEntity())) clearInvincibleGrabForTarget(event.getEntity());
        if (event.getEntity() instanceof Player deadPlayer) {
            releaseInvincibleGrab(deadPlayer, false);
            invincibleGrabWasHolding.remove(deadPlayer.getUUID());
        }

        // Chance-based sound when an A-Train player kills a player, villager or wolf.
        if (event.getSource().getEntity() instanceof Player killer
                && SupeHelper.getPower(killer) == SupePower.ATRAIN
                && killer.getRandom().nextFloat() < VCraftConfig.SERVER.atrainCantStopChance.get()
                && isAtrainCantStopVictim(event.getEntity())) {
            killer.level().playSound(null, killer.getX(), killer.getY(), killer.getZ(),
                    ModSounds.ATRAIN_CANT_STOP.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        if (!(event.getEntity() instanceof Player player)) return;

        // The remaining cleanup runs only when the gamerule removes powers on death.
        if (!player.level().getGameRules().getBoolean(ModGameRules.VCRAFT_REMOVE_POWERS_ON_DEATH)) return;

        // An active Temp V is removed through the temporary path and its tracker stopped;
        // otherwise a permanent power is removed.
        if (TempVTracker.active(player.getUUID())) {
            SupeHelper.removeTemporaryPower(player);
            TempVTracker.stop(player.getUUID());
        } else if (SupeHelper.hasAnyPower(player)) {
            SupeHelper.removePower(player);
        }
        negTeleportTimer.remove(player.getUUID());
        negLevTimer.remove(player.getUUID());
        negFartTimer.remove(player.getUUID());
    }

    /**
     * Copies only the keys that exist, so absent data stays absent on the new player.
     */
    private static void copyPowerDeathData(Player from, Player to) {
        CompoundTag oldData = from.getPersistentData();
        CompoundTag newData = to.getPersistentData();
        if (oldData.contains("VCraftPower")) newData.putString("VCraftPower", oldData.getString("VCraftPower"));
        if (oldData.contains("VCraftTempPower")) newData.putString("VCraftTempPower", oldData.getString("VCraftTempPower"));
        if (oldData.contains("VCraftTempTicks")) newData.putInt("VCraftTempTicks", oldData.getInt("VCraftTempTicks"));
    }

    private static boolean isAtrainCantStopVictim(LivingEntity entity) {
        return entity instanceof Player
                || entity instanceof Villager
                || entity instanceof Wolf;
    }

    /** Rolls a random supe power once per non-player mob; always granted inside Vought structures. */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The rolled flag is written before the roll, so a mob that fails it is never rolled
        // again, even after reloading, since persistent data travels with the entity.
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        if (living instanceof Player) return;
        if (living.getPersistentData().getBoolean("VCraftMobPowerRolled")) return;
        living.getPersistentData().putBoolean("VCraftMobPowerRolled", true);

        boolean insideVCraftPowerStructure = isInsideVCraftPowerStructure(living);
        // Outside the two Vought structures the mob keeps a power only with the configured chance.
        if (!insideVCraftPowerStructure && living.getRandom().nextFloat() >= VCraftConfig.SERVER.poweredMobSpawnChance.get()) return;

        // Eighteen powers chosen uniformly; player-only powers such as TEMP_V and the negative
        // ones are not in the pool.
        SupePower[] pool = {
                SupePower.HOMELANDER, SupePower.SOLDIER_BOY, SupePower.VILTRUMITE, SupePower.STORMFRONT,
                SupePower.ATRAIN, SupePower.TELEPORT, SupePower.QUEEN_MAEVE, SupePower.STARLIGHT,
                SupePower.BLACK_NOIR, SupePower.THE_DEEP, SupePower.FIRECRACKER, SupePower.KIMIKO,
                SupePower.GODOLKIN, SupePower.VECTOR_MANIPULATION, SupePower.OH_FATHER,
                SupePower.SIZE_SHIFTER, SupePower.TRANSLUCENT, SupePower.HEAD_POPPER
        };
        SupePower power = pool[living.getRandom().nextInt(pool.length)];
        living.getPersistentData().putString("VCraftMobPower", power.name());
        // The marker effect lasts 20 × 60 × 60 = 72000 ticks (one hour) and is also refreshed
        // periodically in onPoweredMobTick.
        living.addEffect(new MobEffectInstance(effectFor(power), 20 * 60 * 60, 0, false, true, true));
        switch (power) {
            case VILTRUMITE, HOMELANDER, SOLDIER_BOY, QUEEN_MAEVE -> {
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 1, false, true));
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 60 * 60, 1, false, true));
            }
            case STORMFRONT, STARLIGHT, FIRECRACKER -> living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
            case ATRAIN, BLACK_NOIR -> living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 2, false, true));
            case THE_DEEP -> living.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 20 * 60 * 60, 0, false, true));
            case TRANSLUCENT -> living.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 20 * 60 * 60, 0, false, true));
            case HEAD_POPPER -> living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 1, false, true));
            case TELEPORT -> living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 1, false, true));
            case KIMIKO -> {
                living.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 60 * 60, 0, false, true));
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
            }
            case GODOLKIN -> living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 60 * 60, 0, false, true));
            case OH_FATHER -> {
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
                living.addEffect(new MobEffectInstance(MobEffects.JUMP, 20 * 60 * 60, 1, false, true));
            }
            case VECTOR_MANIPULATION -> {
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 60 * 60, 0, false, true));
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 1, false, true));
            }
            case SIZE_SHIFTER -> {
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 0, false, true));
            }
            default -> {}
        }
        // An existing custom name is kept. Otherwise the power and mob type become the name,
        // hidden unless looked at.
        if (!living.hasCustomName()) {
            living.setCustomName(Component.literal("§b" + prettyPower(power) + " " + living.getType().getDescription().getString()));
            living.setCustomNameVisible(false);
        }
    }

    private static boolean isInsideVCraftPowerStructure(LivingEntity living) {
        return isInsideStructure(living, ABANDONED_VOUGHT_LAB_STRUCTURE)
                || isInsideStructure(living, VOUGHT_CAMP_STRUCTURE);
    }

    private static boolean isInsideStructure(LivingEntity living,
                                             ResourceKey<Structure> structure) {
        // True when the entity's block is inside a piece of that structure; false when the
        // structure is not registered.
        if (!(living.level() instanceof ServerLevel level)) return false;
        return level.registryAccess().registryOrThrow(Registries.STRUCTURE)
                .getHolder(structure)
                .map(holder -> level.structureManager()
                        .getStructureWithPieceAt(living.blockPosition(), holder.value())
                        .isValid())
                .orElse(false);
    }

    /**
     * Maps a power to its marker effect; any power without its own case, including NONE, falls
     * back to TEMP_V.
     */
    private static Holder<MobEffect> effectFor(SupePower power) {
        return switch (power) {
            case VILTRUMITE -> ModEffects.VILTRUMITE;
            case HOMELANDER -> ModEffects.HOMELANDER;
            case STORMFRONT -> ModEffects.STORMFRONT;
            case SOLDIER_BOY -> ModEffects.SOLDIER_BOY;
            case ATRAIN -> ModEffects.ATRAIN;
            case QUEEN_MAEVE -> ModEffects.QUEEN_MAEVE;
            case THE_DEEP -> ModEffects.THE_DEEP;
            case BLACK_NOIR -> ModEffects.BLACK_NOIR;
            case STARLIGHT -> ModEffects.STARLIGHT;
            case TRANSLUCENT -> ModEffects.TRANSLUCENT;
            case HEAD_POPPER -> ModEffects.HEAD_POPPER;
            case FIRECRACKER -> ModEffects.FIRECRACKER;
            case TELEPORT -> ModEffects.TELEPORT;
            case KIMIKO -> ModEffects.KIMIKO;
            case GODOLKIN -> ModEffects.GODOLKIN;
            case OH_FATHER -> ModEffects.OH_FATHER;
            case VECTOR_MANIPULATION -> ModEffects.VECTOR_MANIPULATION;
            case SIZE_SHIFTER -> ModEffects.SIZE_SHIFTER;
            default -> ModEffects.TEMP_V;
        };
    }

    /**
     * Display name for mob name tags; unlisted powers use the enum name.
     */
    private static String prettyPower(SupePower power) {
        return switch (power) {
            case VILTRUMITE -> "Invincible";
            case HOMELANDER -> "Homelander";
            case STORMFRONT -> "Stormfront";
            case SOLDIER_BOY -> "Soldier Boy";
            case ATRAIN -> "A-Train";
            case QUEEN_MAEVE -> "Queen Maeve";
            case THE_DEEP -> "The Deep";
            case BLACK_NOIR -> "Black Noir";
            case STARLIGHT -> "Starlight";
            case TRANSLUCENT -> "Translucent";
            case HEAD_POPPER -> "Head Popper";
            case FIRECRACKER -> "Firecracker";
            case TELEPORT -> "Teleport";
            case KIMIKO -> "Kimiko";
            case GODOLKIN -> "Godolkin";
            case OH_FATHER -> "Oh Father";
            case VECTOR_MANIPULATION -> "Vector Manipulation";
            case SIZE_SHIFTER -> "Size Shifter";
            default -> power.name();
        };
    }

/**
 * Each server tick for a living mob with a valid stored power: refresh its marker, tick its
 * cooldown, find a target, then run one mob ability. Without a target any head-pop charge is
 * dropped.
 */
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
    // An invalid stored name stops the tick without clearing the data.
    try {
        power = SupePower.valueOf(tag.getString("VCraftMobPower"));
    } catch (Exception ignored) {
        return;
    }

    // Periodically refresh the effect that marks the mob's power.
    if (living.tickCount % 200 == 0) {
        // Refreshed every 200 ticks with a 260-tick duration, leaving 60 ticks of overlap so the
        // marker stays on.
        living.addEffect(new MobEffectInstance(effectFor(power), 260, 0, false, true, true));
        if (power == SupePower.TRANSLUCENT) {
            living.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 260, 0, false, true, true));
        }
    }

    UUID id = living.getUUID();
    // The cooldown drops by one every tick, and the decremented value is what each ability checks
    // against zero.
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
        // Powers without an active mob ability get passive buffs every 100 ticks, lasting 140
        // (water breathing 240), so they overlap.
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

/**
 * Prefers the mob's own target if it is alive and visible; otherwise the nearest visible player
 * within 18 blocks, or null.
 */
private static LivingEntity findMobAbilityTarget(LivingEntity living) {
    LivingEntity target = null;
    if (living instanceof Mob mob) target = mob.getTarget();
    if (target != null && target.isAlive() && living.hasLineOfSight(target)) return target;

    return living.level().getEntitiesOfClass(LivingEntity.class, living.getBoundingBox().inflate(18),
            e -> e.isAlive() && e != living && e instanceof Player && living.hasLineOfSight(e))
            .stream()
            .min(Comparator.comparingDouble(e -> e.distanceToSqr(living)))
            .orElse(null);
}

/**
 * Instant twin beam to the target's eyes within 28 blocks: damage plus 4 seconds of fire. Each
 * beam packet carries this mob's id, so separate mobs' beams do not overwrite each other.
 */
private static void mobHomelanderLaser(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 28 * 28 || !mob.hasLineOfSight(target)) return;
    Vec3 start = mob.getEyePosition();
    Vec3 end = target.getEyePosition();
    Vec3 dir = end.subtract(start).normalize();
    Vec3 left = start.add(dir.cross(new Vec3(0, 1, 0)).normalize().scale(0.10D));
    Vec3 right = start.add(dir.cross(new Vec3(0, 1, 0)).normalize().scale(-0.10D));
    target.hurt(sl.damageSources().mobAttack(mob), VCraftConfig.SERVER.homelanderLaserDamage.get().floatValue());
    target.igniteForSeconds(4);
    PacketDistributor.sendToPlayersNear(sl, null, mob.getX(), mob.getY(), mob.getZ(), 96,
            new LaserBeamPacket("mob_hl_l_" + mob.getId(), left.x, left.y, left.z, end.x, end.y, end.z, 1.0f, 0.10f, 0.0f, 0.035f));
    PacketDistributor.sendToPlayersNear(sl, null, mob.getX(), mob.getY(), mob.getZ(), 96,
            new LaserBeamPacket("mob_hl_r_" + mob.getId(), right.x, right.y, right.z, end.x, end.y, end.z, 1.0f, 0.10f, 0.0f, 0.035f));
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.HOMELANDER_LASER.get(), SoundSource.HOSTILE, 0.65f, 1.0f);
    // The cooldown is three times the player laser sound cooldown, never less than 20 ticks.
    mobAbilityCooldown.put(mob.getUUID(), Math.max(20, VCraftConfig.SERVER.homelanderLaserSoundCooldownTicks.get() * 3));
}

/**
 * Blinds and slows the target within 16 blocks, with a 36-particle burst at its eyes.
 */
private static void mobStarlightBlast(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 16 * 16 || !mob.hasLineOfSight(target)) return;
    Vec3 pos = target.getEyePosition();
    target.hurt(sl.damageSources().magic(), VCraftConfig.SERVER.starlightDamage.get().floatValue());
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
    mobAbilityCooldown.put(mob.getUUID(), VCraftConfig.SERVER.starlightCooldownTicks.get());
}

/**
 * Charges only while the target is in range and visible and the mob looks within about 63° of it
 * (dot ≥ 0.45). Breaking any condition resets the charge; after 80 straight ticks the head pops.
 */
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
    // The particle count grows with charge, from 2 at the start to 10 at 80 ticks.
    float chargePct = Math.min(1.0f, charge / 80.0f);
    int particles = 2 + (int)(chargePct * 8.0f);
    sl.sendParticles(new DustParticleOptions(new Vector3f(0.75f, 0.0f, 0.0f), 0.9f),
            target.getX(), target.getY() + target.getBbHeight() + 0.15D, target.getZ(),
            particles, 0.25D, 0.12D, 0.25D, 0.02D);

    if (charge < 80) return;

    Vec3 head = new Vec3(target.getX(), target.getY() + target.getBbHeight(), target.getZ());
    target.hurt(sl.damageSources().mobAttack(mob), VCraftConfig.SERVER.headPopperDamage.get().floatValue());
    sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, head.x, head.y, head.z, 20, 0.35D, 0.25D, 0.35D, 0.12D);
    sl.sendParticles(new DustParticleOptions(new Vector3f(0.8f, 0.0f, 0.0f), 1.4f), head.x, head.y, head.z, 45, 0.45D, 0.25D, 0.45D, 0.08D);
    sl.playSound(null, target.getX(), target.getY(), target.getZ(), ModSounds.HEAD_POP_EXPLODE.get(), SoundSource.HOSTILE, 1.0f, 1.0f);

    mobHeadCharge.remove(mob.getUUID());
    mobAbilityCooldown.put(mob.getUUID(), VCraftConfig.SERVER.headPopperCooldownTicks.get());
}

/**
 * Strikes the target's position with a real bolt, then applies configured lightning damage and
 * slowness.
 */
private static void mobStormfrontLightning(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > (VCraftConfig.SERVER.stormfrontRange.get() * VCraftConfig.SERVER.stormfrontRange.get()) || !mob.hasLineOfSight(target)) return;
    LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(sl);
    if (lightning != null) {
        lightning.moveTo(target.getX(), target.getY() + 0.1D, target.getZ());
        // The bolt is given no cause, so it is not credited to any player.
        lightning.setCause(null);
        sl.addFreshEntity(lightning);
    }
    target.hurt(sl.damageSources().lightningBolt(), VCraftConfig.SERVER.stormfrontDamage.get().floatValue());
    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.STORMFRONT_LIGHTNING.get(), SoundSource.HOSTILE, 0.85f, 1.0f);
    mobAbilityCooldown.put(mob.getUUID(), VCraftConfig.SERVER.stormfrontCooldownTicks.get());
}

/**
 * Damages, ignites and blinds the target within the configured range.
 */
private static void mobFirecrackerBurst(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > (VCraftConfig.SERVER.firecrackerRange.get() * VCraftConfig.SERVER.firecrackerRange.get()) || !mob.hasLineOfSight(target)) return;
    Vec3 pos = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
    target.hurt(sl.damageSources().mobAttack(mob), VCraftConfig.SERVER.firecrackerDamage.get().floatValue());
    target.igniteForSeconds(4);
    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
    sl.sendParticles(ParticleTypes.FIREWORK, pos.x, pos.y, pos.z, 24, 0.70D, 0.50D, 0.70D, 0.12D);
    sl.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 45, 0.80D, 0.45D, 0.80D, 0.10D);
    sl.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.HOSTILE, 0.90f, 1.2f);
    mobAbilityCooldown.put(mob.getUUID(), VCraftConfig.SERVER.firecrackerCooldownTicks.get());
}

/**
 * A melee-range pulse when the target is within 4.5 blocks. It hits every living thing within 5
 * blocks of the mob for 10% of the beam damage, with weakness and slowness.
 */
private static void mobSoldierPulse(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 4.5D * 4.5D) return;
    Vec3 pos = mob.position().add(0.0D, mob.getBbHeight() * 0.5D, 0.0D);
    sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y, pos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), ModSounds.SOLDIER_FIRE.get(), SoundSource.HOSTILE, 1.0f, 0.9f);
    mob.level().getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(5.0D), e -> e != mob && e.isAlive()).forEach(e -> {
        e.hurt(sl.damageSources().magic(), VCraftConfig.SERVER.soldierBoyBeamDamage.get().floatValue() * 0.10f);
        e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
        e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
    });
    mobAbilityCooldown.put(mob.getUUID(), VCraftConfig.SERVER.soldierBoyCooldownTicks.get());
}

/**
 * Lunges at a visible target within 10 blocks for 10 damage and heals the mob 3; fixed 80-tick
 * cooldown.
 */
private static void mobKimikoRush(ServerLevel sl, LivingEntity mob, LivingEntity target, int cd) {
    if (cd > 0 || mob.distanceToSqr(target) > 10 * 10 || !mob.hasLineOfSight(target)) return;
    Vec3 toTarget = target.position().subtract(mob.position()).normalize();
    mob.setDeltaMovement(toTarget.scale(0.75D).add(0.0D, 0.15D, 0.0D));
    mob.hurtMarked = true;
    target.hurt(sl.damageSources().mobAttack(mob), 10.0f);
    mob.heal(3.0f);
    Vec3 hit = target.position().add(0.0D, target.getBbHeight() * 0.55D, 0.0D);
    sl.sendParticles(ParticleTypes.SWEEP_ATTACK, hit.x, hit.y, hit.z, 2, 0.20D, 0.10D, 0.20D, 0.0D);
    sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, hit.x, hit.y, hit.z, 10, 0.25D, 0.20D, 0.25D, 0.08D);
    sl.playSound(null, hit.x, hit.y, hit.z, SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 0.8f, 0.8f);
    mobAbilityCooldown.put(mob.getUUID(), 80);
}

/**
 * Sonic beam toward the target out to 16 blocks. Damage is 10 − 0.3 × eye distance, floored at 4,
 * so a hit at 10 blocks takes 7.
 */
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
                // Each hit is pushed 0.85 along the beam plus 0.12 up, added to its velocity.
                e.hurt(sl.damageSources().mobAttack(mob), (float) Math.max(4.0D, 10.0D - dist * 0.30D));
                e.setDeltaMovement(e.getDeltaMovement().add(dir.scale(0.85D).add(0.0D, 0.12D, 0.0D)));
                e.hurtMarked = true;
            });
    mobAbilityCooldown.put(mob.getUUID(), 110);
}

/**
 * Players with a negative power cannot have effects removed; every removal event is cancelled,
 * whatever the effect.
 */
@SubscribeEvent
public static void onEffectRemoved(MobEffectEvent.Remove event) {
    if (!(event.getEntity() instanceof Player player)) return;
    if (SupeHelper.isNegativePower(player)) {
        event.setCanceled(true);
    }
}
}
