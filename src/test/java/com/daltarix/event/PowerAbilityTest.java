/*
 * Plays each R-key power and the passive negative powers in a running game: every test starts a
 * fresh game and gives the player a power, places mobs, blocks or arrows, then presses R or ticks.
 * It then checks health, position, effects and chat. start must run first, because it fills the
 * game and player fields that every helper reads. After each test, cleanUp releases R and removes
 * the power, ticking after each step.
 */
package com.daltarix.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.client.KeyBindings;
import com.daltarix.registry.ModEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** The R-key abilities from Teleport to the negative powers. */
class PowerAbilityTest {
    /**
     * Set by start, or directly in negativeEffectPowersKeepTheirEffectOn; spawn, wall, r and told
     * all read them, so a test sets them before calling any helper.
     */
    private Game game;
    private ServerPlayer player;

    /**
     * Nothing ticks here, so the power's first tick comes from the test's own r or tick call.
     */
    private void start(SupePower power) {
        game = Launcher.start(true);
        player = game.player();
        SupeHelper.setPower(player, power);
    }

    /** A mob at (x, y, z); marked as already rolled so it never gets a random mob power. */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.create(game.level);
        e.getPersistentData().putBoolean("VCraftMobPowerRolled", true);
        // Yaw 180 turns the mob to face negative z, back toward a player near the origin looking
        // along positive z.
        e.moveTo(x, y, z, 180, 0);
        game.level.addFreshEntity(e);
        return e;
    }

    /**
     * Fills a stone sheet in the plane at z, inclusive on both ranges: wall(-2, 2, 0, 3, 10)
     * places 5 × 4 = 20 blocks. Flag 3 updates neighbours and notifies clients.
     */
    private void wall(int x0, int x1, int y0, int y1, int z) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++) game.level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
    }

    /** Holds (or releases) R through the client key and runs one tick. */
    private void r(boolean down) {
        // The tests that press R twice call r(false) first, so the key goes up and down again
        // between presses.
        KeyBindings.USE_ABILITY.setDown(down);
        game.tick();
    }

    private boolean told(String text) {
        // Searches every chat line the player has received, so a line from an earlier press still
        // counts.
        return player.messages.stream().anyMatch(m -> m.getString().contains(text));
    }

    @AfterEach
    void cleanUp() {
        // USE_ABILITY is a static binding, so R is released first to keep a held key from reaching
        // the next test.
        KeyBindings.USE_ABILITY.setDown(false);
        game.tick();
        SupeHelper.removePower(player);
        game.tick(); // the NONE branch clears the cooldowns, shield, size and grab
    }

    @Test
    void teleportBlinksToTheSafeSpotLookedAtOrSaysThereIsNone() {
        start(SupePower.TELEPORT);
        // Floating off the platform, looking at a wall with no ground anywhere: no safe spot.
        player.moveTo(100.5, 20, 100.5, 0, 0);
        // A 3-wide, 11-high wall at z 105, in the path of the player's look along +z.
        wall(99, 101, 15, 25, 105);
        r(true);
        assertTrue(told("No safe blink point."));
        // An unchanged z shows that no blink happened.
        assertEquals(100.5, player.getZ(), 0.01);
        // Back on the platform, looking at a wall 10 blocks ahead: blinks in front of it once the 1 s cooldown ends.
        player.teleportTo(0.5, 0, 0.5);
        wall(-2, 2, 0, 3, 10);
        // R is still held from the first press, so the blink fires by itself once the 20-tick (1
        // s) cooldown runs out within these 21 ticks.
        game.tick(21);
        assertTrue(told("Blink!"));
        // 9.25 puts the player 0.75 in front of the wall face at z 10.
        assertEquals(9.25, player.getZ(), 0.01);
        assertEquals(0.0, player.getY(), 0.01);
    }

    @Test
    void kimikoRushesAndSlashesTheMobLookedAt() {
        start(SupePower.KIMIKO);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 0, 5.5);
        r(true);
        // A zombie starts with 20 health, so about 4 left means the slash did about 16 damage.
        assertEquals(4.0f, zombie.getHealth(), 0.5f);
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(player.getDeltaMovement().z > 0.5, "rushes toward the target");
    }

    @Test
    void godolkinCommandsTheMobLookedAtAgainstMonsters() {
        start(SupePower.GODOLKIN);
        // The zombie stands at x 6.5, off the look line, so only the wolf straight ahead is
        // picked.
        Wolf wolf = spawn(EntityType.WOLF, 0.5, 0, 4.5);
        Zombie zombie = spawn(EntityType.ZOMBIE, 6.5, 0, 4.5);
        r(true);
        assertTrue(told("Godolkin command"));
        assertTrue(wolf.hasGlowingTag());
        // This extra tick lets the commanded wolf choose its target.
        game.tick();
        assertSame(zombie, wolf.getTarget());
        assertFalse(zombie.hasGlowingTag());
    }

    @Test
    void ohFatherSonicBlastHurtsAndPushesMobsOnTheBeam() {
        start(SupePower.OH_FATHER);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 0, 6.5);
        Zombie aside = spawn(EntityType.ZOMBIE, 6.5, 0, 6.5);
        r(true);
        assertTrue(told("Oh Father sonic blast!"));
        assertTrue(zombie.getHealth() <= 13.0f, "at least 7 damage");
        // It started at z 6.5, so this is more than a block of push along +z.
        assertTrue(zombie.getZ() > 7.5, "pushed along the beam");
        assertEquals(20.0f, aside.getHealth());
    }

    @Test
    void vectorShieldTurnsAnIncomingArrowBack() {
        start(SupePower.VECTOR_MANIPULATION);
        float health = player.getHealth();
        // Eight blocks ahead and flying at the player along -z.
        Arrow arrow = spawn(EntityType.ARROW, 0.5, 1.0, 8.5);
        arrow.setDeltaMovement(0, 0, -1.5);
        Arrow leaving = spawn(EntityType.ARROW, 0.5, 1.0, 2.0); // close by, already flying away
        leaving.setDeltaMovement(0, 0, 1.5);
        r(true);
        assertTrue(told("Vector Shield enabled."));
        assertTrue(arrow.getDeltaMovement().z > 0, "arrow sent back");
        assertSame(player, arrow.getOwner());
        assertTrue(leaving.getDeltaMovement().z > 0 && leaving.getOwner() == null, "an outgoing arrow is left alone");
        // Eight more ticks let the returned arrow travel, and the unchanged health shows that it
        // never struck the player.
        game.tick(8);
        assertTrue(arrow.getZ() > 8.5);
        assertEquals(health, player.getHealth());
    }

    @Test
    void sizeShifterCyclesNormalGiantTinyThroughTheScaleAttribute() {
        start(SupePower.SIZE_SHIFTER);
        // The base scale is read first, so the checks do not depend on its default value.
        double normal = player.getAttributeValue(Attributes.SCALE);
        r(true);
        // Giant adds 1.0 and tiny takes 0.55 off the same base. After the third press the base is
        // back exactly, so the modifiers replace each other rather than stack.
        assertEquals(normal + 1.0, player.getAttributeValue(Attributes.SCALE), 1e-6);
        r(false);
        r(true);
        assertEquals(normal - 0.55, player.getAttributeValue(Attributes.SCALE), 1e-6);
        r(false);
        r(true);
        assertEquals(normal, player.getAttributeValue(Attributes.SCALE), 1e-6);
        assertTrue(told("Tiny") && told("Giant") && told("Normal"));
    }

    @Test
    void tempVLaserHurtsIgnitesAndSetsFireWhereItEnds() {
        start(SupePower.TEMP_V);
        player.moveTo(0.5, 0, 0.5, 0, 15); // looking down: the beam ends on the floor at z ~ 6.5
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 0, 4.5);
        r(true);
        assertTrue(zombie.getHealth() < 20.0f);
        assertTrue(zombie.isOnFire());
        // Block (0, 0, 6) is the cell that holds the beam's end near z 6.5.
        assertSame(Blocks.FIRE, game.level.getBlockState(new BlockPos(0, 0, 6)).getBlock());
    }

    @Test
    void invincibleGrabsTheMobLookedAtAndThrowsItOnTheNextPress() {
        start(SupePower.VILTRUMITE);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 0, 3.5);
        // A wall at z 12 gives the thrown zombie something to hit.
        wall(-3, 3, 0, 5, 12);
        r(true);
        assertTrue(zombie.hasEffect(ModEffects.GRABBED));
        // Without gravity or AI, the held zombie cannot fall or walk away.
        assertTrue(zombie.isNoGravity() && zombie.isNoAi());
        assertTrue(zombie.distanceTo(player) < 2.0, "held at the hand");
        r(false);
        r(true);
        assertFalse(zombie.hasEffect(ModEffects.GRABBED));
        assertFalse(zombie.isNoGravity() || zombie.isNoAi());
        // It started at z 3.5 and was held near the player, so a z past 4 means it flew forward.
        assertTrue(zombie.getZ() > 4.0, "thrown forward");
        game.tick(20);
        // Twenty ticks let it reach the wall; 2 or less left means at least 18 damage.
        assertTrue(zombie.getHealth() <= 2.0f, "impact damage against the wall");
        assertFalse(game.level.explosions.isEmpty());
    }

    @Test
    void invinciblePunchDemolishesAndLandingSlamHitsMobsAround() {
        start(SupePower.VILTRUMITE);
        Zombie punched = spawn(EntityType.ZOMBIE, 0.5, 0, 1.5);
        // A plain melee hit with no R press.
        player.attack(punched);
        assertTrue(punched.getHealth() < 19.0f, "Invincible's fist hits harder than a bare hand");
        assertTrue(game.level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.EXPLOSION));
        // Removed so the slam check below cannot count it.
        punched.discard();
        Zombie nearby = spawn(EntityType.ZOMBIE, 2.5, 0, 0.5);
        Zombie outside = spawn(EntityType.ZOMBIE, 10.5, 0, 0.5);
        // Dropped from 12 blocks up; 40 ticks let the player fall and land.
        player.moveTo(0.5, 12, 0.5, 0, 0);
        game.tick(40);
        assertEquals(0.0, player.getY(), 0.01);
        // Two blocks away is inside the slam, and ten blocks away is outside it.
        assertTrue(nearby.getHealth() < 15.0f, "slam damage");
        assertEquals(20.0f, outside.getHealth());
    }

    @Test
    void negativeEffectPowersKeepTheirEffectOn() {
        // Powers here go through the setpower command, which targets the player by the name Dev.
        game = Launcher.start(true);
        player = game.player();
        Object[][] cases = {
            {SupePower.NEG_LEVITATION, MobEffects.LEVITATION}, {SupePower.NEG_BLINDNESS, MobEffects.BLINDNESS},
            {SupePower.NEG_SLOWNESS, MobEffects.MOVEMENT_SLOWDOWN}, {SupePower.NEG_MINING_FATIGUE, MobEffects.DIG_SLOWDOWN},
            {SupePower.NEG_POISON, MobEffects.POISON}, {SupePower.NEG_NAUSEA, MobEffects.CONFUSION}};
        for (Object[] c : cases) {
            // One tick after each setpower gives the power a turn to apply its effect.
            game.runCommand("daltarix setpower Dev " + c[0]);
            game.tick();
            // The unchecked cast is needed because the case table holds Object values.
            @SuppressWarnings("unchecked") Holder<MobEffect> effect = (Holder<MobEffect>) c[1];
            assertTrue(player.hasEffect(effect), c[0] + " gives its effect");
        }
        game.runCommand("daltarix setpower Dev NEG_LEVITATION");
        game.tick(1200); // its lift runs out
        game.runCommand("daltarix removepower Dev");
        game.tick();
        // Clearing the effect by hand before the new grant shows that the grant itself lifts the
        // player, not a leftover effect.
        player.removeEffect(MobEffects.LEVITATION);
        game.runCommand("daltarix setpower Dev NEG_LEVITATION");
        game.tick();
        assertTrue(player.hasEffect(MobEffects.LEVITATION), "given again after it was taken, NEG_LEVITATION lifts again");
    }

    @Test
    void negTeleportThrowsThePlayerSomewhereNear() {
        start(SupePower.NEG_TELEPORT);
        game.tick();
        // This is the horizontal distance from (0.5, 0.5); above 0.01 rules out staying put.
        double moved = Math.hypot(player.getX() - 0.5, player.getZ() - 0.5);
        assertTrue(moved > 0.01 && moved <= 14.2, "moved " + moved);
    }

    @Test
    void negFartConfusesMobsAround() {
        start(SupePower.NEG_FART);
        Zombie near = spawn(EntityType.ZOMBIE, 2.5, 0, 0.5);
        Zombie far = spawn(EntityType.ZOMBIE, 8.5, 0, 0.5);
        // One tick lets the power fire; the zombie 2 blocks away is in range, and the one 8 away
        // is not.
        game.tick();
        assertTrue(told("*pfffft*"));
        assertTrue(near.hasEffect(MobEffects.CONFUSION));
        assertFalse(far.hasEffect(MobEffects.CONFUSION));
    }
}
