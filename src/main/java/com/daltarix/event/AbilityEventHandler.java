package com.daltarix.event;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "daltarix")
public class AbilityEventHandler {
    /** Entity flags saved when a target is grabbed, restored on release. */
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

    // State maps
    private static final Map<UUID,Integer> sbCharge          = new HashMap<>();
    private static final Map<UUID,Integer> sbCooldown        = new HashMap<>();
    private static final Map<UUID,Integer> sbBeamFollow      = new HashMap<>();
    private static final Map<UUID,Integer> slCooldown        = new HashMap<>();
    private static final Map<UUID,Integer> sfCooldown        = new HashMap<>();
    private static final Map<UUID,Integer> negTeleportTimer  = new HashMap<>();
    private static final Map<UUID,Integer> negLevTimer       = new HashMap<>();
    private static final Map<UUID,Integer> negFartTimer      = new HashMap<>();
    private static final Map<UUID,Integer> bnCooldown        = new HashMap<>();
    private static final Set<UUID>         transInvisOn      = new HashSet<>();
    private static final Set<UUID>         transWasR         = new HashSet<>();
    private static final Map<UUID,Integer> hpCharge          = new HashMap<>();
    private static final Map<UUID,Integer> hpCooldown        = new HashMap<>();
    private static final Map<UUID,UUID>    hpTarget          = new HashMap<>();
    private static final Map<UUID,Integer> firecrackerCooldown= new HashMap<>();
    private static final Map<UUID,Integer> teleportCooldown  = new HashMap<>();
    private static final Map<UUID,Integer> kimikoCooldown    = new HashMap<>();
    private static final Map<UUID,Integer> godolkinCooldown     = new HashMap<>();
    private static final Map<UUID,UUID>    godolkinControlledMob= new HashMap<>();
    private static final Map<UUID,Integer> ohFatherCooldown     = new HashMap<>();
    private static final Set<UUID>         vectorShieldOn       = new HashSet<>();
    private static final Set<UUID>         vectorWasR           = new HashSet<>();
    private static final Map<UUID,Integer> sizeMode              = new HashMap<>();
    private static final Set<UUID>         sizeWasR              = new HashSet<>();
    private static final Map<UUID,Integer> tempVTimer         = new HashMap<>();
    private static int laserSoundCooldown = 0;
    /** Players whose laser was firing in the previous tick. */
    private static final Set<UUID> laserFiringLastTick = new HashSet<>();
    /** Players whose laser was active in the previous tick. */
    private static final Set<UUID> laserWasActive = new HashSet<>();

    private static final Map<UUID,Integer> flightRampTicks = new HashMap<>();
    private static final Map<UUID,Integer> atrainImpactCooldown = new HashMap<>();
    private static final Map<UUID,UUID> invincibleGrabbedTarget = new HashMap<>();
    private static final Map<UUID,InvincibleGrabRestore> invincibleGrabRestore = new HashMap<>();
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
    private static final Map<UUID,Integer> mobAbilityCooldown = new HashMap<>();
    private static final Map<UUID,Integer> mobHeadCharge = new HashMap<>();
    private static final ResourceLocation ATRAIN_STEP_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "atrain_step_height");
    private static final ResourceLocation SIZE_SCALE_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_scale");
    private static final ResourceLocation SIZE_DAMAGE_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_damage");
    private static final ResourceLocation SIZE_SPEED_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_speed");
    private static final ResourceLocation SIZE_STEP_ID = ResourceLocation.fromNamespaceAndPath("daltarix", "size_shifter_step");
    private static final ResourceKey<Structure> ABANDONED_VOUGHT_LAB_STRUCTURE = ResourceKey.create(
            Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("daltarix", "abandoned_vought_lab")
    );
    private static final ResourceKey<Structure> VOUGHT_CAMP_STRUCTURE = ResourceKey.create(
            Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("daltarix", "vought_camp")
    );

}
