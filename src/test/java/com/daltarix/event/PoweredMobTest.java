/*
 * Checks that zombies roll a mob power as they join the level at the configured chance. spawn sets
 * the global spawn chance only around addFreshEntity and puts it back in finally. The tests then
 * read the power name stored in persistent data, the matching mod effect and the given name. A
 * last test places a HOMELANDER zombie by hand and checks that its laser needs a clear line to the
 * player.
 */
package com.daltarix.event;

import static org.junit.jupiter.api.Assertions.*;

import com.daltarix.DaltaRixMod;
import com.daltarix.capability.SupePower;
import com.daltarix.config.VCraftConfig;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

/** Powered mobs get a power, its effects and a name on spawn, and use it each tick. */
class PoweredMobTest {

    /**
     * A chance of 1.0 forces the roll and 0.0 rules it out. A non-null name is set before the
     * zombie joins, so the roll sees it.
     */
    private static Zombie spawn(Game game, double chance, String name) {
        // The config is global, so the old chance is restored in finally even if a step throws.
        double old = VCraftConfig.SERVER.poweredMobSpawnChance.get();
        VCraftConfig.SERVER.poweredMobSpawnChance.set(chance);
        try {
            Zombie z = EntityType.ZOMBIE.create(game.level);
            if (name != null) z.setCustomName(net.minecraft.network.chat.Component.literal(name));
            // Yaw 90 faces the zombie toward -x, at the player near the origin.
            z.moveTo(5.5, 0, 0.5, 90, 0);
            // The roll happens inside this call, so the chance must still be set here.
            game.level.addFreshEntity(z);
            return z;
        } finally {
            VCraftConfig.SERVER.poweredMobSpawnChance.set(old);
        }
    }

    @Test
    void spawnedZombieGetsAPowerItsEffectsAndAName() {
        Game game = Launcher.start(true);
        Zombie z = spawn(game, 1.0, null);
        // valueOf throws if the stored string is not a SupePower name, which fails the test.
        SupePower power = SupePower.valueOf(z.getPersistentData().getString("VCraftMobPower"));
        // Each power's marker effect is registered under the mod id with the lowercase power name,
        // e.g. HOMELANDER gives <mod id>:homelander.
        MobEffect mark = BuiltInRegistries.MOB_EFFECT.get(
                ResourceLocation.fromNamespaceAndPath(DaltaRixMod.MOD_ID, power.name().toLowerCase(Locale.ROOT)));
        assertTrue(z.getActiveEffects().stream().anyMatch(e -> e.getEffect().value() == mark), power + " effect");
        assertTrue(z.getActiveEffects().size() >= 2, "the power's extra effects");
        assertTrue(z.hasCustomName());
        // The given name ends with the type's own name, e.g. "... Zombie".
        assertTrue(z.getCustomName().getString().endsWith(z.getType().getDescription().getString()));
        assertFalse(z.isCustomNameVisible());
    }

    @Test
    void noRollAtChanceZeroAndGivenNamesKept() {
        Game game = Launcher.start(true);
        Zombie plain = spawn(game, 0.0, null);
        assertFalse(plain.getPersistentData().contains("VCraftMobPower"));
        assertTrue(plain.getActiveEffects().isEmpty());
        assertFalse(plain.hasCustomName());

        Zombie named = spawn(game, 1.0, "Bob");
        assertTrue(named.getPersistentData().contains("VCraftMobPower"));
        assertEquals("Bob", named.getCustomName().getString());
    }

    @Test
    void homelanderMobLasersAPlayerInSightOnly() {
        Game game = Launcher.start(true);
        ServerPlayer p = game.player();
        // Builds a 1 × 3 × 3 stone wall at x 3, between the player near x 0.5 and the zombie at
        // 6.5.
        for (int y = 0; y < 3; y++)
            for (int zz = -1; zz <= 1; zz++) game.level.setBlock(new BlockPos(3, y, zz), Blocks.STONE.defaultBlockState(), 3);
        Zombie z = EntityType.ZOMBIE.create(game.level);
        // Marked as rolled, with HOMELANDER stored directly, so the power is fixed instead of
        // random.
        z.getPersistentData().putBoolean("VCraftMobPowerRolled", true);
        z.getPersistentData().putString("VCraftMobPower", "HOMELANDER");
        z.moveTo(6.5, 0, 0.5, 90, 0);
        game.level.addFreshEntity(z);

        game.tick(5);
        assertEquals(p.getMaxHealth(), p.getHealth(), "no laser through a wall");
        assertFalse(p.isOnFire());

        for (int y = 0; y < 3; y++)
            for (int zz = -1; zz <= 1; zz++) game.level.removeBlock(new BlockPos(3, y, zz), false);
        // One tick after the wall is gone is enough for a shot.
        game.tick();
        assertTrue(p.getMaxHealth() - p.getHealth() >= VCraftConfig.SERVER.homelanderLaserDamage.get().floatValue());
        assertTrue(p.isOnFire());
        // The fire is put out and the zombie removed, with a final tick, so nothing keeps burning
        // or shooting.
        p.clearFire();
        z.discard();
        game.tick();
    }
}
