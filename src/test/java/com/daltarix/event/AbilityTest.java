/*
 * Tests each power's R ability and passive effects with the player at the spawn point facing +Z
 * and mobs placed at fixed coordinates. Abilities are driven by holding the client key for a set
 * number of ticks, so each outcome follows from the ticks elapsed. Passives such as healing, fish
 * calling and breath are checked by ticking alone. A second mob placed farther away or to the side
 * acts as a control that shows how far an effect reaches. After each test, tearDown releases R and
 * removes the power.
 */
package com.daltarix.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.client.KeyBindings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

/** Each power's R-key ability, R held through the client key (AbilityKeyPacket). */
class AbilityTest {
    /**
     * Set by each test so tearDown can clean up; it stays null if a test fails before start, which
     * cleanUp tolerates.
     */
    Game game;

    /** The player at the spawn point looking toward +Z (pitched down by xRot) with the given power. */
    static Game start(SupePower power, float xRot) {
        Game g = Launcher.start(true);
        // With yRot 0 the player looks along +Z and xRot sets the pitch, so mobs at x 0.5 with a
        // larger z stand straight ahead.
        g.player().moveTo(0.5, 0, 0.5, 0, xRot);
        SupeHelper.setPower(g.player(), power);
        return g;
    }

    /** A mob standing at (x, 0, z) facing yRot; marked as already rolled so it never gets a random mob power. */
    static <T extends LivingEntity> T mob(Game g, EntityType<T> type, double x, double z, float yRot) {
        T e = type.create(g.level);
        e.getPersistentData().putBoolean("VCraftMobPowerRolled", true);
        e.moveTo(x, 0, z, yRot, 0);
        // The entity is added only after it is marked and positioned, so it enters the level
        // already in place.
        g.level.addFreshEntity(e);
        return e;
    }

    static void hold(Game g, boolean down, int ticks) {
        // The key stays in the given state after the ticks, so callers release it themselves or
        // leave that to cleanUp.
        KeyBindings.USE_ABILITY.setDown(down);
        g.tick(ticks);
    }

    /** Releases R and removes the power: the NONE branch clears the mod's per-player cooldowns and toggles. */
    static void cleanUp(Game g) {
        KeyBindings.USE_ABILITY.setDown(false);
        if (g == null || g.player() == null) return;
        // Sprinting is reset because the A-Train test turns it on and the next test should not
        // start sprinting.
        g.player().setSprinting(false);
        SupeHelper.removePower(g.player());
        g.tick();
    }

    @AfterEach
    void tearDown() { cleanUp(game); }

    @Test
    void homelanderLaserHurtsAndIgnitesTheMobInFrontAndSetsFireWhereItEnds() {
        game = start(SupePower.HOMELANDER, 30); // eyes 1.62 up, 30 deg down: the beams end on the floor near z = 3.2
        // The first zombie stands on the beam's line at x 0.5. The second is 5 blocks to the side
        // at x 5.5 and is the off-beam control.
        LivingEntity zombie = mob(game, EntityType.ZOMBIE, 0.5, 2.5, 180);
        LivingEntity aside = mob(game, EntityType.ZOMBIE, 5.5, 2.5, 180);

        // A single tick with R down is enough for the laser to hit and set the fire.
        hold(game, true, 1);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth() && zombie.isOnFire(), "hit and burning");
        assertEquals(aside.getMaxHealth(), aside.getHealth(), "off the beam");
        // Block (0, 0, 3) holds the point z 3.2 where the beams meet the floor.
        assertEquals(Blocks.FIRE, game.level.getBlockState(new BlockPos(0, 0, 3)).getBlock(), "fire at the beam end");
    }

    // Soldier Boy's charge, beam and drain: ClientEffectsTest, together with the beam's client effects.

    @Test
    void aTrainRunningIsFastAndRamsMobsItTouches() {
        game = start(SupePower.ATRAIN, 0);
        // The near villager is 1 block ahead and the far one is 4 blocks ahead, so only the near
        // one should be rammed after one tick.
        LivingEntity hit = mob(game, EntityType.VILLAGER, 0.5, 1.5, 180);
        LivingEntity far = mob(game, EntityType.VILLAGER, 0.5, 4.5, 180);
        game.player().setSprinting(true);
        game.tick();
        // An amplifier of 9 or more means Speed level 10 or higher.
        assertTrue(game.player().getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier() >= 9);
        assertTrue(hit.isDeadOrDying(), "impact damage 30");
        assertEquals(far.getMaxHealth(), far.getHealth());
    }

    @Test
    void starlightBlastBlindsMobsInRadiusAndSheHealsOverTime() {
        game = start(SupePower.STARLIGHT, 0);
        ServerPlayer p = game.player();
        // The near villager stands 6 blocks along +X and the far one 14, so the blast radius lies
        // between the two.
        LivingEntity near = mob(game, EntityType.VILLAGER, 6.5, 0.5, 0);
        LivingEntity far = mob(game, EntityType.VILLAGER, 14.5, 0.5, 0);
        p.setHealth(10);

        // Thirty ticks of held R cover one blast and at least one 30-tick heal.
        hold(game, true, 30);
        assertTrue(near.hasEffect(MobEffects.BLINDNESS));
        // Exactly 6 damage over 30 held ticks shows that the cooldown blocked any second blast.
        assertEquals(near.getMaxHealth() - 6, near.getHealth(), 1e-4, "one blast, then the cooldown");
        assertFalse(far.hasEffect(MobEffects.BLINDNESS), "outside the blast radius");
        assertTrue(p.getHealth() > 10, "heals 1 every 30 ticks");
    }

    @Test
    void queenMaeveHealsOverTime() {
        game = start(SupePower.QUEEN_MAEVE, 0);
        game.player().setHealth(10);
        game.tick(40);
        // Forty ticks raise health from 10 to exactly 11.5.
        assertEquals(11.5f, game.player().getHealth(), 1e-4);
    }

    @Test
    void stormfrontCallsLightningOnTheMobLookedAt() {
        game = start(SupePower.STORMFRONT, 0);
        // The zombie stands 9 blocks straight ahead. The AABB below is the block column at x 0 to
        // 1 and z 9 to 10 around it.
        LivingEntity zombie = mob(game, EntityType.ZOMBIE, 0.5, 9.5, 180);
        hold(game, true, 1);
        assertTrue(zombie.getHealth() <= zombie.getMaxHealth() - 8, "lightning damage");
        assertFalse(game.level.getEntitiesOfClass(LightningBolt.class, new AABB(0, -1, 9, 1, 2, 10), b -> true).isEmpty(),
                "the bolt strikes at the mob");
    }

    @Test
    void theDeepCallsFishToHimAndHisWhirlpoolPullsAndHurtsMobs() {
        game = start(SupePower.THE_DEEP, 0);
        // The cod starts 8 blocks along -X, so any increase in x means it moved toward the player.
        LivingEntity cod = mob(game, EntityType.COD, -7.5, 0.5, 0);
        LivingEntity zombie = mob(game, EntityType.ZOMBIE, 0.5, 9.5, 180);

        // Twenty ticks without R must draw the fish and leave the zombie 9 blocks ahead unhurt.
        game.tick(20);
        assertTrue(cod.getX() > -7.5, "fish swims toward The Deep: " + cod.position());
        assertEquals(zombie.getMaxHealth(), zombie.getHealth(), "no whirlpool without R");

        hold(game, true, 30);
        assertTrue(zombie.getZ() < 9.5, "pulled toward the whirlpool: " + zombie.position());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "whirlpool damage");
    }

    @Test
    void underWaterAPlayerWithoutAPowerDrownsWhileTheDeepKeepsHisAir() {
        game = start(SupePower.NONE, 0);
        ServerPlayer p = game.player();
        // Water fills the feet and head blocks at the player's position; flag 3 updates neighbours
        // and sends the change to clients.
        for (int y = 0; y <= 1; y++) game.level.setBlock(new BlockPos(0, y, 0), Blocks.WATER.defaultBlockState(), 3);
        game.tick(320); // 300 ticks of air, then drowning
        assertTrue(p.getHealth() < p.getMaxHealth(), "drowning damage");

        // Health is refilled before the power is given, so both air and health staying full over
        // 320 ticks shows The Deep neither loses air nor drowns.
        p.setHealth(p.getMaxHealth());
        SupeHelper.setPower(p, SupePower.THE_DEEP);
        game.tick(320);
        assertEquals(p.getMaxAirSupply(), p.getAirSupply());
        assertEquals(p.getMaxHealth(), p.getHealth());
    }

    @Test
    void blackNoirDashesBehindTheNearestMobAndBackstabsIt() {
        game = start(SupePower.BLACK_NOIR, 0);
        // The zombie is 6 blocks ahead, so the expected landing spot 1.5 behind it is z 6.5 - 1.5
        // = 5.0.
        LivingEntity zombie = mob(game, EntityType.ZOMBIE, 0.5, 6.5, 0); // faces away, toward +Z

        hold(game, true, 1);
        ServerPlayer p = game.player();
        assertEquals(0.5, p.getX(), 1e-6);
        assertEquals(5.0, p.getZ(), 1e-6, "1.5 blocks behind the mob");
        // The backstab takes exactly 18 from the zombie's health.
        assertEquals(zombie.getMaxHealth() - 18, zombie.getHealth(), 1e-4);

        hold(game, false, 60); // the dash cooldown, which removing the power does not clear, runs out
    }

    @Test
    void translucentTogglesInvisibilityOnEachPress() {
        game = start(SupePower.TRANSLUCENT, 0);
        ServerPlayer p = game.player();
        // Five ticks of held R toggle invisibility only once.
        hold(game, true, 5);
        assertTrue(p.hasEffect(MobEffects.INVISIBILITY), "first press: invisible (held R does not toggle again)");
        hold(game, false, 1);
        assertTrue(p.hasEffect(MobEffects.INVISIBILITY));
        // A new press after a release toggles invisibility back off.
        hold(game, true, 1);
        assertFalse(p.hasEffect(MobEffects.INVISIBILITY), "second press: visible");
    }

    @Test
    void headPopperChargesThenDealsItsDamage() {
        game = start(SupePower.HEAD_POPPER, 0);
        LivingEntity villager = mob(game, EntityType.VILLAGER, 0.5, 4.5, 180);

        // Ninety-nine held ticks do no damage and the hundredth kills, so the charge completes on
        // the hundredth held tick.
        hold(game, true, 99);
        assertEquals(villager.getMaxHealth(), villager.getHealth(), "still charging");
        hold(game, true, 1);
        assertTrue(villager.isDeadOrDying(), "25 damage pops the head");
    }

    @Test
    void firecrackerBurstHurtsIgnitesAndBlindsMobsAroundWhereItLands() {
        game = start(SupePower.FIRECRACKER, 30); // looks down: the burst lands on the floor near z = 3.3
        // The near zombie is about 1.2 blocks from the burst's landing point and the far one about
        // 6.2, which puts the radius between them.
        LivingEntity near = mob(game, EntityType.ZOMBIE, 0.5, 4.5, 180);
        LivingEntity far = mob(game, EntityType.ZOMBIE, 0.5, 9.5, 180);

        hold(game, true, 1);
        assertTrue(near.getHealth() <= near.getMaxHealth() - 10, "burst damage 10 (then it burns)");
        assertTrue(near.isOnFire() && near.hasEffect(MobEffects.BLINDNESS));
        assertEquals(far.getMaxHealth(), far.getHealth(), "outside the burst radius");
        // The burst also gives the user fire resistance.
        assertTrue(game.player().hasEffect(MobEffects.FIRE_RESISTANCE));
    }
}
