/*
 * Checks how powers change incoming harm. A Viltrumite player takes no damage or knockback from
 * blows, explosions or falls. Homelander ignores arrows but not blows, while Kimiko is hurt by
 * arrows. Vector Manipulation turns a fall into a launch, and the anti-supe baton adds its effects
 * only to mobs that hold a power. Powers are set with the daltarix command through power(), which
 * also restores full health and zeroes motion so each measurement starts from the same state.
 */
package com.daltarix.event;

import static org.junit.jupiter.api.Assertions.*;

import com.daltarix.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

/** Immunities, knockback, explosion knockback, fall damage per power, anti-supe weapon hits. */
class DamageRulesTest {

    private static ServerPlayer power(Game game, String power) {
        // Null removes the power; any other string is passed to setpower unchanged.
        game.runCommand(power == null ? "daltarix removepower Dev" : "daltarix setpower Dev " + power);
        ServerPlayer p = game.player();
        p.setHealth(p.getMaxHealth());
        // Motion is zeroed so that knockback and launch checks read only what happens afterwards.
        p.setDeltaMovement(Vec3.ZERO);
        return p;
    }

    /** A zombie as loaded from a save: its power roll is done (none, or the given power). */
    private static Zombie zombie(Game game, String power, double x) {
        Zombie z = EntityType.ZOMBIE.create(game.level);
        z.getPersistentData().putBoolean("VCraftMobPowerRolled", true);
        // Storing a power name with the roll marked done gives the mob exactly that power; without
        // the name it has none.
        if (power != null) z.getPersistentData().putString("VCraftMobPower", power);
        // yRot 90 faces -X, toward the player standing at x 0.5.
        z.moveTo(x, 0, 0.5, 90, 0);
        game.level.addFreshEntity(z);
        return z;
    }

    @Test
    void invincibleTakesNoDamageAndNoKnockbackFromABlow() {
        Game game = Launcher.start(true);
        ServerPlayer p = power(game, "VILTRUMITE");
        // One tick lets the Viltrumite power's per-tick effects apply before the blow lands.
        game.tick();
        Zombie z = zombie(game, null, 1.5);
        // hurt returns false when the damage is refused outright.
        assertFalse(p.hurt(game.level.damageSources().mobAttack(z), 6f));
        assertEquals(p.getMaxHealth(), p.getHealth());
        assertEquals(0.0, p.getDeltaMovement().horizontalDistance(), "not knocked back");
        power(game, null);
        game.tick();
    }

    @Test
    void onlyTheSTierShrugOffArrows() {
        Game game = Launcher.start(true);
        Zombie z = zombie(game, null, 6.5);

        ServerPlayer p = power(game, "HOMELANDER");
        // The zombie is only the arrow's owner; the arrow itself starts at x 4.5.
        Arrow arrow = shoot(game, z);
        assertEquals(p.getMaxHealth(), p.getHealth(), "Homelander takes no arrow damage");
        assertTrue(arrow.isRemoved(), "the arrow is destroyed");
        assertTrue(p.hurt(game.level.damageSources().mobAttack(z), 4f), "but a blow still hurts Homelander");

        p = power(game, "KIMIKO");
        shoot(game, z);
        assertTrue(p.getHealth() < p.getMaxHealth(), "a non S-tier power takes arrow damage");
        power(game, null);
    }

    private static Arrow shoot(Game game, Zombie shooter) {
        Arrow a = EntityType.ARROW.create(game.level);
        a.setOwner(shooter);
        // The arrow starts 4 blocks along +X from the player at chest height 1.2 and is shot along
        // -X at speed 1.5 with no spread. Five ticks cover the 4 blocks with room to spare.
        a.moveTo(4.5, 1.2, 0.5, 90, 0);
        a.shoot(-1, 0, 0, 1.5f, 0);
        game.level.addFreshEntity(a);
        game.tick(5);
        return a;
    }

    /** Lands the player with the given power after a fall of 10 blocks; returns the health lost. */
    private static float land(Game game, String power) {
        ServerPlayer p = power(game, power);
        // mayfly is still false (Invincible gets it on its first tick), so the game itself spares no one here
        assertFalse(p.getAbilities().mayfly);
        // Placed 0.2 above the floor and moving down at 0.5 per tick, the player lands on the next
        // tick and the stored 10-block fall is applied.
        p.moveTo(0.5, 0.2, 0.5, 0, 0);
        p.fallDistance = 10f;
        p.setDeltaMovement(0, -0.5, 0);
        float before = p.getHealth();
        game.tick();
        return before - p.getHealth();
    }

    @Test
    void fallDamageSparesVectorAndInvincibleOnly() {
        Game game = Launcher.start(true);
        // In vanilla rules the first 3 blocks are free, so a 10-block fall costs 7.
        assertTrue(land(game, "THE_DEEP") >= 7f, "a power without the rule takes fall damage");
        assertEquals(0f, land(game, "VECTOR_MANIPULATION"));
        // The launch is read right after landing, before the next power() call zeroes the motion.
        assertTrue(game.player().getDeltaMovement().horizontalDistance() > 0.3, "Vector's kinetic launch");
        assertEquals(0f, land(game, "VILTRUMITE"));
        power(game, null);
        game.tick();
    }

    @Test
    void explosionsDoNotPushInvincible() {
        Game game = Launcher.start(true);
        ServerPlayer p = power(game, null);
        // The blast is 3 blocks along +X with power 3; ExplosionInteraction.NONE breaks no blocks,
        // so only the push and the damage are measured.
        game.level.explode(null, 3.5, 0.5, 0.5, 3f, Level.ExplosionInteraction.NONE);
        assertTrue(p.getDeltaMovement().x < -0.1, "a mortal is thrown away from the blast");
        assertTrue(p.getHealth() < p.getMaxHealth());

        p = power(game, "VILTRUMITE");
        // The tick applies the power first, and the motion is then cleared so that only the blast
        // could move the player.
        game.tick();
        p.setDeltaMovement(Vec3.ZERO);
        game.level.explode(null, 3.5, 0.5, 0.5, 3f, Level.ExplosionInteraction.NONE);
        assertEquals(Vec3.ZERO, p.getDeltaMovement());
        assertEquals(p.getMaxHealth(), p.getHealth());
        power(game, null);
        game.tick();
    }

    @Test
    void antiSupeBatonWeakensAndHurtsPoweredMobsOnly() {
        Game game = Launcher.start(true);
        ServerPlayer p = game.player();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANTI_SUPE_BATON.get()));
        // The powered villager stands within reach on one side and the plain one on the other.
        Villager supe = villager(game, "THE_DEEP", 1.5);
        Villager plain = villager(game, null, -0.5);

        p.attack(supe);
        MobEffectInstance weakness = supe.getEffect(MobEffects.WEAKNESS);
        assertNotNull(weakness);
        // Amplifier 1 means Weakness II.
        assertEquals(1, weakness.getAmplifier());
        assertNotNull(supe.getEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(supe.getMaxHealth() - supe.getHealth() >= 5f, "5 anti-supe damage");

        p.attack(plain);
        assertFalse(plain.hasEffect(MobEffects.WEAKNESS));
        assertFalse(plain.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        float lost = plain.getMaxHealth() - plain.getHealth();
        // The plain villager loses some health but less than 5, so it took only the baton's
        // ordinary hit and none of the extra anti-supe damage.
        assertTrue(lost > 0f && lost < 5f, "only the plain hit: " + lost);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** An unarmoured mob as loaded from a save, its power roll done (none, or the given power). */
    private static Villager villager(Game game, String power, double x) {
        Villager v = EntityType.VILLAGER.create(game.level);
        v.getPersistentData().putBoolean("VCraftMobPowerRolled", true);
        if (power != null) v.getPersistentData().putString("VCraftMobPower", power);
        v.moveTo(x, 0, 0.5, 90, 0);
        game.level.addFreshEntity(v);
        return v;
    }
}
