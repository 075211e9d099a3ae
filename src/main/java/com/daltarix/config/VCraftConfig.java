/*
 * Declares the mod's NeoForge server config and builds it once, when this class is first
 * initialized. The nested Server class defines every option in its constructor and groups the
 * options into named sections with push and pop. It keeps each returned value handle as a final
 * field. The static block passes that constructor to ModConfigSpec.Builder.configure, which runs
 * it and then builds the spec, so SERVER and SERVER_SPEC always come from the same builder pass.
 * SERVER exposes the handles that settings are read through, while SERVER_SPEC describes the
 * file's layout, defaults and bounds.
 */
package com.daltarix.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class VCraftConfig {
    /**
     * Holds handles, not numbers; the current setting of an option comes from calling get on its
     * handle.
     */
    public static final Server SERVER;
    /**
     * Built from exactly the definitions made while constructing SERVER, so its sections and keys
     * match those handles one for one.
     */
    public static final ModConfigSpec SERVER_SPEC;

    static {
        // configure calls the Server constructor with this builder, then builds the spec from
        // everything that constructor defined, and returns both together; because both fields are
        // final and static, this runs once per class load.
        Pair<Server, ModConfigSpec> serverPair = new ModConfigSpec.Builder().configure(Server::new);
        // The left side of the pair is the Server instance and the right side is the spec; their
        // types differ, so mixing them up would not compile.
        SERVER = serverPair.getLeft();
        SERVER_SPEC = serverPair.getRight();
    }

    /**
     * Each field is final and assigned exactly once in the constructor below. Field names do not
     * always match the file keys, and the key string alone decides which file entry a handle maps
     * to.
     */
    public static class Server {
        public final ModConfigSpec.DoubleValue daltaRixNegativeChance;
        public final ModConfigSpec.DoubleValue daltaRixNegativeLuckReduction;
        public final ModConfigSpec.DoubleValue compoundVSWeight;
        public final ModConfigSpec.DoubleValue compoundVAWeight;
        public final ModConfigSpec.DoubleValue compoundVBWeight;
        public final ModConfigSpec.DoubleValue compoundVCWeight;
        public final ModConfigSpec.DoubleValue compoundVSLuckBonus;
        public final ModConfigSpec.DoubleValue compoundVALuckBonus;
        public final ModConfigSpec.DoubleValue compoundVBLuckPenalty;
        public final ModConfigSpec.DoubleValue compoundVCLuckPenalty;

        public final ModConfigSpec.DoubleValue homelanderLaserRange;
        public final ModConfigSpec.DoubleValue homelanderLaserDamage;
        public final ModConfigSpec.IntValue homelanderLaserSoundCooldownTicks;
        public final ModConfigSpec.BooleanValue homelanderLaserBurnSparks;

        public final ModConfigSpec.IntValue soldierBoyChargeTicks;
        public final ModConfigSpec.IntValue soldierBoyCooldownTicks;
        public final ModConfigSpec.IntValue soldierBoyBeamFollowTicks;
        public final ModConfigSpec.DoubleValue soldierBoyBeamRange;
        public final ModConfigSpec.DoubleValue soldierBoyBeamDamage;
        public final ModConfigSpec.DoubleValue soldierBoyExplosionPower;
        public final ModConfigSpec.DoubleValue soldierBoyDrainRadius;
        public final ModConfigSpec.IntValue soldierBoyDrainIntervalTicks;

        public final ModConfigSpec.DoubleValue atrainImpactDamage;
        public final ModConfigSpec.IntValue atrainImpactCooldownTicks;
        public final ModConfigSpec.DoubleValue atrainCollisionBoxXZ;
        public final ModConfigSpec.DoubleValue atrainCollisionBoxY;
        public final ModConfigSpec.IntValue atrainSpeedAmplifier;

        public final ModConfigSpec.DoubleValue queenMaeveHealAmount;
        public final ModConfigSpec.IntValue queenMaeveHealIntervalTicks;

        public final ModConfigSpec.DoubleValue theDeepFishFollowRange;
        public final ModConfigSpec.DoubleValue theDeepFishAttackRange;
        public final ModConfigSpec.DoubleValue theDeepFishAttackDamage;
        public final ModConfigSpec.DoubleValue theDeepWhirlpoolRange;
        public final ModConfigSpec.DoubleValue theDeepWhirlpoolDamage;
        public final ModConfigSpec.DoubleValue theDeepWhirlpoolPull;

        public final ModConfigSpec.DoubleValue blackNoirDashRange;
        public final ModConfigSpec.DoubleValue blackNoirBackstabDamage;
        public final ModConfigSpec.IntValue blackNoirCooldownTicks;

        public final ModConfigSpec.DoubleValue stormfrontRange;
        public final ModConfigSpec.DoubleValue stormfrontDamage;
        public final ModConfigSpec.DoubleValue stormfrontAuraDamage;
        public final ModConfigSpec.IntValue stormfrontCooldownTicks;

        public final ModConfigSpec.DoubleValue starlightDamage;
        public final ModConfigSpec.DoubleValue starlightRadius;
        public final ModConfigSpec.IntValue starlightCooldownTicks;

        public final ModConfigSpec.DoubleValue firecrackerDamage;
        public final ModConfigSpec.DoubleValue firecrackerRange;
        public final ModConfigSpec.DoubleValue firecrackerRadius;
        public final ModConfigSpec.IntValue firecrackerCooldownTicks;

        public final ModConfigSpec.DoubleValue teleportRange;
        public final ModConfigSpec.IntValue teleportCooldownTicks;

        public final ModConfigSpec.DoubleValue vectorShieldRange;
        public final ModConfigSpec.DoubleValue vectorShieldReturnSpeed;
        public final ModConfigSpec.DoubleValue vectorShieldEntityDamage;
        public final ModConfigSpec.DoubleValue vectorLaunchMultiplier;
        public final ModConfigSpec.DoubleValue vectorLaunchMaxSpeed;

        public final ModConfigSpec.DoubleValue invincibleSlamMinFallDistance;
        public final ModConfigSpec.DoubleValue invincibleSlamRadiusPerBlock;
        public final ModConfigSpec.DoubleValue invincibleSlamMaxRadius;
        public final ModConfigSpec.DoubleValue invincibleSlamDamagePerBlock;
        public final ModConfigSpec.DoubleValue invincibleSlamMaxDamage;
        public final ModConfigSpec.DoubleValue invincibleSlamKnockback;

        public final ModConfigSpec.IntValue headPopperCooldownTicks;
        public final ModConfigSpec.IntValue headPopperChargeTicks;
        public final ModConfigSpec.DoubleValue headPopperRange;
        public final ModConfigSpec.DoubleValue headPopperDamage;

        public final ModConfigSpec.IntValue translucentInvisibilityDurationTicks;
        public final ModConfigSpec.IntValue translucentInvisibilityRefreshThresholdTicks;

        public final ModConfigSpec.DoubleValue tempVBurnDamage;
        public final ModConfigSpec.IntValue tempVBurnIntervalTicks;
        public final ModConfigSpec.DoubleValue tempVLaserRange;
        public final ModConfigSpec.DoubleValue tempVLaserDamage;
        public final ModConfigSpec.IntValue tempVLaserSoundCooldownTicks;

        public final ModConfigSpec.DoubleValue poweredMobSpawnChance;
        public final ModConfigSpec.DoubleValue atrainCantStopChance;

        public final ModConfigSpec.DoubleValue homelanderStrengthBonus;
        public final ModConfigSpec.DoubleValue homelanderHealthBonus;
        public final ModConfigSpec.DoubleValue soldierBoyStrengthBonus;
        public final ModConfigSpec.DoubleValue soldierBoyHealthBonus;
        public final ModConfigSpec.DoubleValue queenMaeveStrengthBonus;
        public final ModConfigSpec.DoubleValue queenMaeveHealthBonus;
        public final ModConfigSpec.DoubleValue stormfrontStrengthBonus;
        public final ModConfigSpec.DoubleValue stormfrontHealthBonus;
        public final ModConfigSpec.DoubleValue starlightHealthBonus;
        public final ModConfigSpec.DoubleValue atrainStrengthBonus;
        public final ModConfigSpec.DoubleValue headPopperStrengthBonus;
        public final ModConfigSpec.DoubleValue firecrackerStrengthBonus;
        public final ModConfigSpec.DoubleValue kimikoStrengthBonus;
        public final ModConfigSpec.DoubleValue kimikoHealthBonus;
        public final ModConfigSpec.DoubleValue godolkinStrengthBonus;
        public final ModConfigSpec.DoubleValue godolkinHealthBonus;
        public final ModConfigSpec.DoubleValue ohFatherStrengthBonus;
        public final ModConfigSpec.DoubleValue ohFatherHealthBonus;
        public final ModConfigSpec.DoubleValue vectorStrengthBonus;
        public final ModConfigSpec.DoubleValue vectorHealthBonus;
        public final ModConfigSpec.DoubleValue viltrumiteStrengthBonus;
        public final ModConfigSpec.DoubleValue viltrumiteHealthBonus;
        public final ModConfigSpec.DoubleValue tempVStrengthBonus;

        /**
         * Each push opens a named section and the matching pop closes it, so every define in
         * between gets a dotted path such as homelander.laserRange. Keys only need to be unique
         * within a section, which is why cooldownTicks and laserRange appear more than once. Every
         * push here is closed before the constructor returns, which has to hold before configure
         * builds the spec.
         */
        Server(ModConfigSpec.Builder builder) {
            builder.push("compound_v_chances");
            // comment applies only to the next define, which is why most options below carry no
            // note in the file. The 0 to 1 bounds fit a probability, and the stored key is
            // negativeChance, not the field name.
            this.daltaRixNegativeChance = builder
                .comment("Base chance that normal Compound V gives a negative power. 0.10 = 10%.")
                .defineInRange("negativeChance", 0.10D, 0.0D, 1.0D);
            // Going by the text above, 3 Luck points would take the default 0.10 down by 3 × 0.02
            // to 0.04.
            this.daltaRixNegativeLuckReduction = builder
                .comment("How much each Luck point reduces negative chance.")
                .defineInRange("negativeLuckReduction", 0.02D, 0.0D, 1.0D);
            // The four tier weight defaults, 5, 20, 45 and 30, add up to 100. If they are read as
            // relative weights, S-tier gets 5 of 100, or 5%, with defaults. Each weight is bounded
            // to 0 through 1000.
            this.compoundVSWeight = builder.defineInRange("sTierWeight", 5.0D, 0.0D, 1000.0D);
            this.compoundVAWeight = builder.defineInRange("aTierWeight", 20.0D, 0.0D, 1000.0D);
            this.compoundVBWeight = builder.defineInRange("bTierWeight", 45.0D, 0.0D, 1000.0D);
            this.compoundVCWeight = builder.defineInRange("cTierWeight", 30.0D, 0.0D, 1000.0D);
            // These bonuses and penalties accept -1000 to 1000, so the bounds do not fix their
            // sign and a negative penalty is a legal value.
            this.compoundVSLuckBonus = builder.defineInRange("sTierLuckBonus", 2.0D, -1000.0D, 1000.0D);
            this.compoundVALuckBonus = builder.defineInRange("aTierLuckBonus", 3.0D, -1000.0D, 1000.0D);
            this.compoundVBLuckPenalty = builder.defineInRange("bTierLuckPenalty", 1.0D, -1000.0D, 1000.0D);
            this.compoundVCLuckPenalty = builder.defineInRange("cTierLuckPenalty", 2.0D, -1000.0D, 1000.0D);
            builder.pop();

            builder.push("homelander");
            // The range has a floor of 1 while damage may be 0; at 20 game ticks per second, a
            // per-tick damage of 8 would total 160 over one second of hits on every tick.
            this.homelanderLaserRange = builder.defineInRange("laserRange", 60.0D, 1.0D, 512.0D);
            this.homelanderLaserDamage = builder.defineInRange("laserDamagePerTick", 8.0D, 0.0D, 1000.0D);
            // 25 ticks is 1.25 seconds, and the 1200-tick cap is one minute; 0 cannot be set.
            this.homelanderLaserSoundCooldownTicks = builder.defineInRange("laserSoundCooldownTicks", 25, 1, 1200);
            // A boolean has no range, so plain define is used; the default is true.
            this.homelanderLaserBurnSparks = builder.define("laserBurnSparks", true);
            builder.pop();

            builder.push("soldier_boy");
            // Charge has a floor of 1 while cooldown may be 0; the defaults are 3 seconds of
            // charge (60 ticks) and 30 seconds of cooldown (600 ticks).
            this.soldierBoyChargeTicks = builder.defineInRange("chargeTicks", 60, 1, 12000);
            this.soldierBoyCooldownTicks = builder.defineInRange("cooldownTicks", 600, 0, 12000);
            this.soldierBoyBeamFollowTicks = builder.defineInRange("beamFollowTicks", 20, 1, 12000);
            this.soldierBoyBeamRange = builder.defineInRange("beamRange", 60.0D, 1.0D, 512.0D);
            // beamDamage allows up to 10000, well above the 1000 cap most damage options here use.
            this.soldierBoyBeamDamage = builder.defineInRange("beamDamage", 100.0D, 0.0D, 10000.0D);
            this.soldierBoyExplosionPower = builder.defineInRange("explosionPower", 8.0D, 0.0D, 128.0D);
            this.soldierBoyDrainRadius = builder.defineInRange("drainRadius", 6.0D, 0.0D, 128.0D);
            // The 100-tick default is 5 seconds, and an interval of 0 cannot be configured.
            this.soldierBoyDrainIntervalTicks = builder.defineInRange("drainIntervalTicks", 100, 1, 12000);
            builder.pop();

            builder.push("atrain");
            // The section is keyed atrain, so this entry's path is atrain.impactDamage.
            this.atrainImpactDamage = builder
                .comment("A-Train collision damage while sprinting.")
                .defineInRange("impactDamage", 30.0D, 0.0D, 10000.0D);
            // The default of 8 ticks is 0.4 seconds, and 0 is allowed.
            this.atrainImpactCooldownTicks = builder.defineInRange("impactCooldownTicks", 8, 0, 12000);
            // The horizontal and vertical box sizes are bounded separately, 0 to 16 each, with
            // defaults of 0.8 and 0.2.
            this.atrainCollisionBoxXZ = builder.defineInRange("collisionBoxXZ", 0.8D, 0.0D, 16.0D);
            this.atrainCollisionBoxY = builder.defineInRange("collisionBoxY", 0.2D, 0.0D, 16.0D);
            // Integer bounded to 0 through 255, with a default of 9.
            this.atrainSpeedAmplifier = builder.defineInRange("speedAmplifier", 9, 0, 255);
            builder.pop();

            builder.push("queen_maeve");
            // A default of 1.5 every 40 ticks (2 seconds) works out to 0.75 per second if applied
            // at that interval.
            this.queenMaeveHealAmount = builder.defineInRange("healAmount", 1.5D, 0.0D, 1000.0D);
            this.queenMaeveHealIntervalTicks = builder.defineInRange("healIntervalTicks", 40, 1, 12000);
            builder.pop();

            builder.push("the_deep");
            // The default follow range of 16 is four times the attack range of 4; the bounds do
            // not require follow to exceed attack.
            this.theDeepFishFollowRange = builder.defineInRange("fishFollowRange", 16.0D, 0.0D, 128.0D);
            this.theDeepFishAttackRange = builder.defineInRange("fishAttackRange", 4.0D, 0.0D, 128.0D);
            this.theDeepFishAttackDamage = builder.defineInRange("fishAttackDamage", 2.0D, 0.0D, 1000.0D);
            this.theDeepWhirlpoolRange = builder.defineInRange("whirlpoolRange", 12.0D, 0.0D, 128.0D);
            this.theDeepWhirlpoolDamage = builder.defineInRange("whirlpoolDamage", 3.0D, 0.0D, 1000.0D);
            // Pull strength is bounded to 0 through 16, so 0 is a legal value.
            this.theDeepWhirlpoolPull = builder.defineInRange("whirlpoolPull", 0.5D, 0.0D, 16.0D);
            builder.pop();

            builder.push("black_noir");
            // The dash range has a floor of 1; the damage and the cooldown may be 0.
            this.blackNoirDashRange = builder.defineInRange("dashRange", 15.0D, 1.0D, 128.0D);
            this.blackNoirBackstabDamage = builder.defineInRange("backstabDamage", 18.0D, 0.0D, 1000.0D);
            // 60 ticks is 3 seconds.
            this.blackNoirCooldownTicks = builder.defineInRange("cooldownTicks", 60, 0, 12000);
            builder.pop();

            builder.push("stormfront");
            // The file keys in this section are lightningRange, lightningDamage, auraDamage and
            // lightningCooldownTicks, not the field names.
            this.stormfrontRange = builder.defineInRange("lightningRange", 128.0D, 1.0D, 512.0D);
            this.stormfrontDamage = builder.defineInRange("lightningDamage", 8.0D, 0.0D, 1000.0D);
            this.stormfrontAuraDamage = builder.defineInRange("auraDamage", 3.0D, 0.0D, 1000.0D);
            this.stormfrontCooldownTicks = builder.defineInRange("lightningCooldownTicks", 60, 0, 12000);
            builder.pop();

            builder.push("starlight");
            this.starlightDamage = builder.defineInRange("blastDamage", 6.0D, 0.0D, 1000.0D);
            this.starlightRadius = builder.defineInRange("blastRadius", 12.0D, 0.0D, 128.0D);
            // 200 ticks is 10 seconds.
            this.starlightCooldownTicks = builder.defineInRange("blastCooldownTicks", 200, 0, 12000);
            builder.pop();

            builder.push("firecracker");
            this.firecrackerDamage = builder.defineInRange("burstDamage", 10.0D, 0.0D, 1000.0D);
            // The burst range has a floor of 1, but the radius may be 0.
            this.firecrackerRange = builder.defineInRange("burstRange", 32.0D, 1.0D, 512.0D);
            this.firecrackerRadius = builder.defineInRange("burstRadius", 4.0D, 0.0D, 128.0D);
            // 90 ticks is 4.5 seconds.
            this.firecrackerCooldownTicks = builder.defineInRange("burstCooldownTicks", 90, 0, 12000);
            builder.pop();

            builder.push("teleport");
            // The section is teleport, but its keys are blinkRange and blinkCooldownTicks; the
            // 70-tick default is 3.5 seconds.
            this.teleportRange = builder.defineInRange("blinkRange", 36.0D, 1.0D, 512.0D);
            this.teleportCooldownTicks = builder.defineInRange("blinkCooldownTicks", 70, 0, 12000);
            builder.pop();

            builder.push("vector_manipulation");
            this.vectorShieldRange = builder.defineInRange("shieldRange", 14.0D, 1.0D, 128.0D);
            this.vectorShieldReturnSpeed = builder.defineInRange("shieldReturnSpeed", 2.6D, 0.0D, 16.0D);
            this.vectorShieldEntityDamage = builder.defineInRange("shieldEntityDamage", 7.0D, 0.0D, 1000.0D);
            // This is stored as kineticLaunchFallMultiplier, so a search for the field name will
            // not find it in the file.
            this.vectorLaunchMultiplier = builder.defineInRange("kineticLaunchFallMultiplier", 0.2D, 0.0D, 16.0D);
            this.vectorLaunchMaxSpeed = builder.defineInRange("kineticLaunchMaxSpeed", 4.2D, 0.0D, 32.0D);
            builder.pop();

            builder.push("invincible");
            this.invincibleSlamMinFallDistance = builder.defineInRange("slamMinFallDistance", 8.0D, 0.0D, 512.0D);
            // If radius and damage grow per block fallen and stop at their maxima, the defaults
            // give the 18-block cap radius at about 51.4 blocks (18 / 0.35) and the 80 cap damage
            // at 64 blocks (80 / 1.25).
            this.invincibleSlamRadiusPerBlock = builder.defineInRange("slamRadiusPerBlockFallen", 0.35D, 0.0D, 16.0D);
            this.invincibleSlamMaxRadius = builder.defineInRange("slamMaxRadius", 18.0D, 0.0D, 128.0D);
            this.invincibleSlamDamagePerBlock = builder.defineInRange("slamDamagePerBlockFallen", 1.25D, 0.0D, 1000.0D);
            this.invincibleSlamMaxDamage = builder.defineInRange("slamMaxDamage", 80.0D, 0.0D, 10000.0D);
            // Knockback is bounded to 0 through 16, with a default of 1.45.
            this.invincibleSlamKnockback = builder.defineInRange("slamKnockback", 1.45D, 0.0D, 16.0D);
            builder.pop();

            builder.push("head_popper");
            // Cooldown may be 0 while charge has a floor of 1; both default to 100 ticks, which is
            // 5 seconds.
            this.headPopperCooldownTicks = builder.defineInRange("cooldownTicks", 100, 0, 12000);
            this.headPopperChargeTicks = builder.defineInRange("chargeTicks", 100, 1, 12000);
            // The section keys are the bare words cooldownTicks, chargeTicks, range and damage,
            // made unique only by the head_popper section.
            this.headPopperRange = builder.defineInRange("range", 8.0D, 1.0D, 128.0D);
            this.headPopperDamage = builder.defineInRange("damage", 25.0D, 0.0D, 1000.0D);
            builder.pop();

            builder.push("translucent");
            // 220 ticks is 11 seconds, and the 40-tick threshold is 2 seconds; the bounds do not
            // force the threshold below the duration.
            this.translucentInvisibilityDurationTicks = builder.defineInRange("invisibilityDurationTicks", 220, 1, 12000);
            this.translucentInvisibilityRefreshThresholdTicks = builder.defineInRange("refreshThresholdTicks", 40, 1, 12000);
            builder.pop();

            builder.push("temp_v");
            // The default burns 1.0 every 100 ticks, which is one point every 5 seconds if applied
            // at that interval.
            this.tempVBurnDamage = builder.defineInRange("burnoutDamage", 1.0D, 0.0D, 1000.0D);
            this.tempVBurnIntervalTicks = builder.defineInRange("burnoutIntervalTicks", 100, 1, 12000);
            // These two laser keys repeat homelander's names, but the temp_v section keeps their
            // paths apart from homelander.laserRange and homelander.laserDamagePerTick.
            this.tempVLaserRange = builder.defineInRange("laserRange", 15.0D, 1.0D, 512.0D);
            this.tempVLaserDamage = builder.defineInRange("laserDamagePerTick", 3.0D, 0.0D, 1000.0D);
            this.tempVLaserSoundCooldownTicks = builder.defineInRange("laserSoundCooldownTicks", 25, 1, 1200);
            builder.pop();

            builder.push("mobs");
            // This text is written above poweredMobSpawnChance in the file; the 0.035 default sits
            // inside the 0 to 1 probability bounds.
            this.poweredMobSpawnChance = builder
                .comment("Chance that a natural mob spawns with a VCraft power. 0.035 = 3.5%.")
                .defineInRange("poweredMobSpawnChance", 0.035D, 0.0D, 1.0D);
            // Stored as atrainCantStopSoundChance in the mobs section, not in the atrain section,
            // with a default of 0.10.
            this.atrainCantStopChance = builder.defineInRange("atrainCantStopSoundChance", 0.10D, 0.0D, 1.0D);
            builder.pop();

            // Every buff below is bounded to -1000 through 10000, so negative values that lower an
            // attribute are accepted.
            builder.push("attribute_buffs");
            this.homelanderStrengthBonus = builder.defineInRange("homelanderStrengthBonus", 8.0D, -1000.0D, 10000.0D);
            this.homelanderHealthBonus = builder.defineInRange("homelanderHealthBonus", 20.0D, -1000.0D, 10000.0D);
            this.soldierBoyStrengthBonus = builder.defineInRange("soldierBoyStrengthBonus", 20.0D, -1000.0D, 10000.0D);
            this.soldierBoyHealthBonus = builder.defineInRange("soldierBoyHealthBonus", 40.0D, -1000.0D, 10000.0D);
            this.queenMaeveStrengthBonus = builder.defineInRange("queenMaeveStrengthBonus", 12.0D, -1000.0D, 10000.0D);
            this.queenMaeveHealthBonus = builder.defineInRange("queenMaeveHealthBonus", 30.0D, -1000.0D, 10000.0D);
            this.stormfrontStrengthBonus = builder.defineInRange("stormfrontStrengthBonus", 5.0D, -1000.0D, 10000.0D);
            this.stormfrontHealthBonus = builder.defineInRange("stormfrontHealthBonus", 15.0D, -1000.0D, 10000.0D);
            // In this section starlight has only a health bonus, while atrain, headPopper,
            // firecracker and tempV have only strength bonuses.
            this.starlightHealthBonus = builder.defineInRange("starlightHealthBonus", 10.0D, -1000.0D, 10000.0D);
            this.atrainStrengthBonus = builder.defineInRange("atrainStrengthBonus", 6.0D, -1000.0D, 10000.0D);
            this.headPopperStrengthBonus = builder.defineInRange("headPopperStrengthBonus", 4.0D, -1000.0D, 10000.0D);
            this.firecrackerStrengthBonus = builder.defineInRange("firecrackerStrengthBonus", 5.0D, -1000.0D, 10000.0D);
            this.kimikoStrengthBonus = builder.defineInRange("kimikoStrengthBonus", 8.0D, -1000.0D, 10000.0D);
            this.kimikoHealthBonus = builder.defineInRange("kimikoHealthBonus", 20.0D, -1000.0D, 10000.0D);
            this.godolkinStrengthBonus = builder.defineInRange("godolkinStrengthBonus", 3.0D, -1000.0D, 10000.0D);
            this.godolkinHealthBonus = builder.defineInRange("godolkinHealthBonus", 12.0D, -1000.0D, 10000.0D);
            this.ohFatherStrengthBonus = builder.defineInRange("ohFatherStrengthBonus", 5.0D, -1000.0D, 10000.0D);
            this.ohFatherHealthBonus = builder.defineInRange("ohFatherHealthBonus", 12.0D, -1000.0D, 10000.0D);
            this.vectorStrengthBonus = builder.defineInRange("vectorManipulationStrengthBonus", 4.0D, -1000.0D, 10000.0D);
            this.vectorHealthBonus = builder.defineInRange("vectorManipulationHealthBonus", 10.0D, -1000.0D, 10000.0D);
            // The viltrumite fields are stored under the keys invincibleStrengthBonus and
            // invincibleHealthBonus.
            this.viltrumiteStrengthBonus = builder.defineInRange("invincibleStrengthBonus", 24.0D, -1000.0D, 10000.0D);
            this.viltrumiteHealthBonus = builder.defineInRange("invincibleHealthBonus", 50.0D, -1000.0D, 10000.0D);
            this.tempVStrengthBonus = builder.defineInRange("tempVStrengthBonus", 8.0D, -1000.0D, 10000.0D);
            // This pop closes the last open section, which leaves every push matched before
            // configure goes on to build the spec.
            builder.pop();
        }
    }
}
