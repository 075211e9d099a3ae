/*
 * Checks how a player's power lasts across logout, login, death and respawn, and how the
 * remove-powers-on-death rule, a running temporary power and the configured stat bonuses change
 * that. Powers are set and removed through the mod's commands run by the game. They are read back
 * through SupeHelper and the player's attribute values. Each test gets its own game, but
 * VCraftConfig.SERVER and TempVTracker are reached statically, so cleanUp resets the health-bonus
 * config, stops any temporary power and removes the power after every test.
 */
package com.daltarix.capability;

import static org.junit.jupiter.api.Assertions.*;

import com.daltarix.config.VCraftConfig;
import com.daltarix.registry.ModGameRules;
import com.daltarix.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class PowerStateTest {

    private final Game game = Launcher.start(true);

    @AfterEach
    void cleanUp() {
        // Restores the default so a changed value does not carry into later tests.
        VCraftConfig.SERVER.homelanderHealthBonus.set(VCraftConfig.SERVER.homelanderHealthBonus.getDefault());
        ServerPlayer player = game.player();
        TempVTracker.stop(player.getUUID());
        SupeHelper.removePower(player);
        game.tick();
    }

    /** Dies as after a lethal hit (set directly: a Temp V Invincible would shrug off the hit). */
    private void kill() {
        ServerPlayer player = game.player();
        player.setHealth(0f);
        // die() runs the death handling, which the temporary power test shows stops a running
        // temporary power when the rule is on.
        player.die(game.level.damageSources().generic());
        assertTrue(player.isDeadOrDying());
    }

    private double attr(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> a) {
        return game.player().getAttributeValue(a);
    }

    @Test
    void powerSurvivesLogOutLogInAndDeath() {
        // HOMELANDER adds 20 max health (20 to 40); seeing 40 after login shows the bonus was
        // reapplied.
        game.runCommand("daltarix setpower Dev HOMELANDER");
        game.tick();
        game.logout();
        ServerPlayer back = game.login();
        game.tick();
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(back));
        assertEquals(40.0, attr(Attributes.MAX_HEALTH), 1e-6);
        // On login the player is told the power was restored.
        assertTrue(back.messages.stream().anyMatch(m -> m.getString().contains("Power restored")));

        kill();
        ServerPlayer respawned = game.respawn();
        game.tick();
        // Respawn creates a new player object, so the power has to be carried over to it.
        assertNotSame(back, respawned);
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(respawned));
        assertEquals(40.0, attr(Attributes.MAX_HEALTH), 1e-6);
    }

    @Test
    void gameRuleRemovesPowersOnDeath() {
        // Turns the rule on for this game only; LoadingTest shows it is off by default.
        game.level.getGameRules().getRule(ModGameRules.VCRAFT_REMOVE_POWERS_ON_DEATH).set(true, game.server);
        game.runCommand("daltarix setpower Dev HOMELANDER");
        kill();
        ServerPlayer respawned = game.respawn();
        game.tick();
        assertEquals(SupePower.NONE, SupeHelper.getPower(respawned));
        // Max health back at the base 20 shows the bonus went with the power.
        assertEquals(20.0, attr(Attributes.MAX_HEALTH), 1e-6);
        game.logout();
        // Still NONE after a fresh login, so the removal was saved, not only applied in memory.
        assertEquals(SupePower.NONE, SupeHelper.getPower(game.login()));
    }

    @Test
    void runningTempVComesBackAfterLogInAndEndsOnDeathUnderTheRule() {
        game.runCommand("daltarix setpower Dev STARLIGHT");
        ServerPlayer player = game.player();
        ItemStack stack = new ItemStack(ModItems.TEMP_V_SYRINGE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Uses the syringe as a player would, then ticks through its 32-tick use and 250 more.
        player.gameMode.useItem(player, game.level, stack, InteractionHand.MAIN_HAND);
        game.tick(32 + 250);
        // The temporary power is read back rather than named, because the test does not choose
        // which one is granted.
        SupePower temp = SupeHelper.getPower(player);
        assertTrue(TempVTracker.active(player.getUUID()));

        game.logout();
        ServerPlayer back = game.login();
        assertEquals(temp, SupeHelper.getPower(back)); // the temporary power wins over the permanent one
        int left = TempVTracker.remaining(back.getUUID());
        // A window, not a single value, is asserted, since part of the time has already run.
        assertTrue(left > 11000 && left <= 11800, "remaining " + left);

        game.level.getGameRules().getRule(ModGameRules.VCRAFT_REMOVE_POWERS_ON_DEATH).set(true, game.server);
        kill();
        // With the rule on, death alone stops the temporary power, before any respawn.
        assertFalse(TempVTracker.active(back.getUUID()));
        ServerPlayer respawned = game.respawn();
        game.tick();
        assertEquals(SupePower.NONE, SupeHelper.getPower(respawned));
    }

    @Test
    void statBonusesFollowThePowerAndTheConfig() {
        // Baselines are read before any power is set, so the asserts compare differences.
        double attack = attr(Attributes.ATTACK_DAMAGE);
        double health = attr(Attributes.MAX_HEALTH);
        double knockback = attr(Attributes.KNOCKBACK_RESISTANCE);

        game.runCommand("daltarix setpower Dev SOLDIER_BOY");
        // SOLDIER_BOY adds 20 attack, 40 max health and 1 knockback resistance.
        assertEquals(attack + 20, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(health + 40, attr(Attributes.MAX_HEALTH), 1e-6);
        assertEquals(knockback + 1, attr(Attributes.KNOCKBACK_RESISTANCE), 1e-6);

        game.runCommand("daltarix setpower Dev HOMELANDER"); // Soldier Boy's bonuses go with his power
        // HOMELANDER adds 8 attack and 20 health, with no knockback bonus.
        assertEquals(attack + 8, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(health + 20, attr(Attributes.MAX_HEALTH), 1e-6);
        assertEquals(knockback, attr(Attributes.KNOCKBACK_RESISTANCE), 1e-6);

        VCraftConfig.SERVER.homelanderHealthBonus.set(6.0);
        game.tick(100); // bonuses are reapplied from the config every 5 seconds
        // With the config at 6.0, the health bonus drops from +20 to +6.
        assertEquals(health + 6, attr(Attributes.MAX_HEALTH), 1e-6);

        game.runCommand("daltarix removepower Dev");
        // Removing the power restores every baseline.
        assertEquals(attack, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(health, attr(Attributes.MAX_HEALTH), 1e-6);
    }
}
