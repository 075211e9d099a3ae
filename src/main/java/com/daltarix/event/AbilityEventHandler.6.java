package com.daltarix.event;

import com.daltarix.capability.SupeAttributeManager;
import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.config.VCraftConfig;
import com.daltarix.network.AbilityKeyTracker;
import com.daltarix.registry.ModEffects;
import com.daltarix.registry.ModGameRules;
import com.daltarix.registry.ModSounds;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.joml.Vector3f;

/** Global NeoForge event handler for abilities. */
@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {

    // ── Per-player timers (server-side) ───────────────────────────────────────
    private static final Map<UUID, Integer> negTeleportTimer = new HashMap<>();
    private static final Map<UUID, Integer> negLevTimer = new HashMap<>();
    private static final Map<UUID, Integer> negFartTimer = new HashMap<>();
    private static final Map<UUID, UUID> godolkinControlledMob = new HashMap<>();
    private static final Set<UUID> invincibleGrabWasHolding = new HashSet<>();

    private static final ResourceLocation ATRAIN_STEP_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "atrain_step_height");
    private static final ResourceKey<Structure> ABANDONED_VOUGHT_LAB_STRUCTURE = ResourceKey.create(Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("daltarix", "abandoned_vought_lab"));
    private static final ResourceKey<Structure> VOUGHT_CAMP_STRUCTURE = ResourceKey.create(Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("daltarix", "vought_camp"));

    // ──────────────────────────────────────────────────────────────────────────
    // Helper: raycast look target
    // ──────────────────────────────────────────────────────────────────────────

    private static LivingEntity findLookTarget(Player player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        LivingEntity best = null;
        double bestDist = range + 1;
        java.util.List<LivingEntity> candidates = player.level().getEntitiesOfClass(LivingEntity.class,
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
        return target instanceof Mob mob ? mob : null;
    }

    private static void clearGodolkinControl(Player player) {
        UUID id = godolkinControlledMob.remove(player.getUUID());
        if (id == null || !(player.level() instanceof ServerLevel sl)) return;
        if (sl.getEntity(id) instanceof Mob mob) mob.setGlowingTag(false);
    }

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
            if (controlled.distanceToSqr(enemy) <= 7.839999999999999 && controlled.tickCount % 20 == 0) {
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
        Player player = event.getEntity();
        if (player.level().isClientSide) return;
        releaseInvincibleGrab(player, false);
        invincibleGrabWasHolding.remove(player.getUUID());
        AbilityKeyTracker.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath() || event.getEntity().level().isClientSide) return;

        Player player = event.getEntity();
        Player original = event.getOriginal();
        if (!player.level().getGameRules().getBoolean(ModGameRules.VCRAFT_REMOVE_POWERS_ON_DEATH)) {
            copyPowerDeathData(original, player);
            SupeHelper.restorePowerFromPersistentData(player);
            return;
        }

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
        if (isInvincibleGrabbedTarget(event.getEntity())) clearInvincibleGrabForTarget(event.getEntity());
        if (event.getEntity() instanceof Player deadPlayer) {
            releaseInvincibleGrab(deadPlayer, false);
            invincibleGrabWasHolding.remove(deadPlayer.getUUID());
        }

        if (event.getSource().getEntity() instanceof Player killer
                && SupeHelper.getPower(killer) == SupePower.ATRAIN
                && killer.getRandom().nextFloat() < VCraftConfig.SERVER.atrainCantStopChance.get()
                && isAtrainCantStopVictim(event.getEntity())) {
            killer.level().playSound(null, killer.getX(), killer.getY(), killer.getZ(),
                    ModSounds.ATRAIN_CANT_STOP.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        if (!(event.getEntity() instanceof Player player)) return;

        if (!player.level().getGameRules().getBoolean(ModGameRules.VCRAFT_REMOVE_POWERS_ON_DEATH)) return;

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
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living)) return;
        if (living instanceof Player) return;
        if (living.getPersistentData().getBoolean("VCraftMobPowerRolled")) return;
        living.getPersistentData().putBoolean("VCraftMobPowerRolled", true);

        boolean insideVCraftPowerStructure = isInsideVCraftPowerStructure(living);
        if (!insideVCraftPowerStructure && living.getRandom().nextFloat() >= VCraftConfig.SERVER.poweredMobSpawnChance.get()) return;

        SupePower[] pool = {
                SupePower.HOMELANDER, SupePower.SOLDIER_BOY, SupePower.VILTRUMITE, SupePower.STORMFRONT,
                SupePower.ATRAIN, SupePower.TELEPORT, SupePower.QUEEN_MAEVE, SupePower.STARLIGHT,
                SupePower.BLACK_NOIR, SupePower.THE_DEEP, SupePower.FIRECRACKER, SupePower.KIMIKO,
                SupePower.GODOLKIN, SupePower.VECTOR_MANIPULATION, SupePower.OH_FATHER,
                SupePower.SIZE_SHIFTER, SupePower.TRANSLUCENT, SupePower.HEAD_POPPER
        };
        SupePower power = pool[living.getRandom().nextInt(pool.length)];
        living.getPersistentData().putString("VCraftMobPower", power.name());
        living.addEffect(new net.minecraft.world.effect.MobEffectInstance(effectFor(power), 20 * 60 * 60, 0, false, true, true));
        switch (power) {
            case VILTRUMITE, HOMELANDER, SOLDIER_BOY, QUEEN_MAEVE -> {
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 1, false, true));
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 60 * 60, 1, false, true));
            }
            case STORMFRONT, STARLIGHT, FIRECRACKER -> living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
            case ATRAIN, BLACK_NOIR -> living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 2, false, true));
            case THE_DEEP -> living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.WATER_BREATHING, 20 * 60 * 60, 0, false, true));
            case TRANSLUCENT -> living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.INVISIBILITY, 20 * 60 * 60, 0, false, true));
            case HEAD_POPPER -> living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 1, false, true));
            case TELEPORT -> living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 1, false, true));
            case KIMIKO -> {
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.REGENERATION, 20 * 60 * 60, 0, false, true));
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
            }
            case GODOLKIN -> living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 60 * 60, 0, false, true));
            case OH_FATHER -> {
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.JUMP, 20 * 60 * 60, 1, false, true));
            }
            case VECTOR_MANIPULATION -> {
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 60 * 60, 0, false, true));
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 1, false, true));
            }
            case SIZE_SHIFTER -> {
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 60, 0, false, true));
                living.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 60, 0, false, true));
            }
            default -> {}
        }
        if (!living.hasCustomName()) {
            living.setCustomName(net.minecraft.network.chat.Component.literal("§b" + prettyPower(power) + " " + living.getType().getDescription().getString()));
            living.setCustomNameVisible(false);
        }
    }

    private static boolean isInsideVCraftPowerStructure(net.minecraft.world.entity.LivingEntity living) {
        return isInsideStructure(living, ABANDONED_VOUGHT_LAB_STRUCTURE)
                || isInsideStructure(living, VOUGHT_CAMP_STRUCTURE);
    }

    private static boolean isInsideStructure(net.minecraft.world.entity.LivingEntity living,
                                             ResourceKey<Structure> structure) {
        if (!(living.level() instanceof ServerLevel level)) return false;
        return level.registryAccess().registryOrThrow(Registries.STRUCTURE)
                .getHolder(structure)
                .map(holder -> level.structureManager()
                        .getStructureWithPieceAt(living.blockPosition(), holder.value())
                        .isValid())
                .orElse(false);
    }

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

}
