/*
 * Drinks the mod's serums in a running game and checks the power, attributes, chat line and
 * leftover stack that each one leaves. drink is the shared path: it puts two of an item in the
 * main hand, starts using it and ticks until the use ends. lastMessage picks the newest chat line
 * containing a word. cleanUp resets the five config values the tests change to their defaults,
 * stops Temp V for the player's UUID and removes the power. It does this because the config and
 * the tracker are reached through static members.
 */
package com.daltarix.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.config.VCraftConfig;
import com.daltarix.registry.ModEffects;
import com.daltarix.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class SerumTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own game and
     * player.
     */
    private final Game game = Launcher.start(true);
    private final ServerPlayer player = game.player();

    @AfterEach
    void cleanUp() {
        ModConfigSpec.DoubleValue[] doubles = { VCraftConfig.SERVER.daltaRixNegativeChance, VCraftConfig.SERVER.compoundVSWeight,
                VCraftConfig.SERVER.compoundVAWeight, VCraftConfig.SERVER.compoundVBWeight, VCraftConfig.SERVER.compoundVCWeight };
        for (ModConfigSpec.DoubleValue v : doubles) v.set(v.getDefault());
        TempVTracker.stop(player.getUUID());
        SupeHelper.removePower(player);
        game.tick();
    }

    /** Holds right-click with two of the item until the drink finishes; returns what is left in the hand. */
    private ItemStack drink(Item item) {
        // With two items, a used-up drink leaves 1 in the hand and a kept one leaves 2.
        ItemStack stack = new ItemStack(item, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, game.level, stack, InteractionHand.MAIN_HAND);
        game.tick(32);
        // Fails if 32 ticks were not enough to finish using the item.
        assertFalse(player.isUsingItem());
        // The hand is read again because the drink may have left a different stack there.
        return player.getMainHandItem();
    }

    /** The last chat line the player got that contains the word. */
    private String lastMessage(String word) {
        for (int i = player.messages.size() - 1; i >= 0; i--) {
            String m = player.messages.get(i).getString();
            if (m.contains(word)) return m;
        }
        // Returns a placeholder rather than null, so a contains check fails with a readable
        // message.
        return "(no message with " + word + ")";
    }

    @Test
    void compoundVGivesAPowerOfItsTierAndNamesIt() {
        // With no chance of a negative power, only the tier draw decides.
        VCraftConfig.SERVER.daltaRixNegativeChance.set(0.0);
        ItemStack left = drink(ModItems.COMPOUND_V.get());
        SupePower power = SupeHelper.getPower(player);
        assertNotEquals(SupePower.NONE, power);
        assertFalse(power.name().startsWith("NEG_"));
        assertNotEquals(SupePower.TEMP_V, power);
        String line = lastMessage("Compound V");
        assertTrue(line.contains(power.name()) && line.contains(DaltaRixItem.getTier(power)), line);
        // The power is also saved in the player's persistent data.
        assertEquals(power.name(), player.getPersistentData().getString(SupeHelper.PERSISTENT_POWER_KEY));
        assertEquals(1, left.getCount());
    }

    @Test
    void negativeChanceGivesNegativePowerUnlessLuckOutweighsIt() {
        VCraftConfig.SERVER.daltaRixNegativeChance.set(1.0);
        drink(ModItems.COMPOUND_V.get());
        assertTrue(SupeHelper.isNegativePower(player), SupeHelper.getPower(player).name());
        String line = lastMessage("Compound V");
        // substring(4) drops the NEG_ prefix, so NEG_POISON has to appear as POISON.
        assertTrue(line.contains("something went wrong") && line.contains("NEGATIVE")
                && line.contains(SupeHelper.getPower(player).name().substring(4)), line);

        // luck 50 x negativeLuckReduction 0.02 cancels a negative chance of 1.0
        player.getAttribute(Attributes.LUCK).addTransientModifier(new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("test", "luck"), 50, AttributeModifier.Operation.ADD_VALUE));
        drink(ModItems.COMPOUND_V.get());
        assertFalse(SupeHelper.isNegativePower(player), SupeHelper.getPower(player).name());
        player.getAttribute(Attributes.LUCK).removeModifier(ResourceLocation.fromNamespaceAndPath("test", "luck"));
    }

    @Test
    void tierWeightsDecideTheDraw() {
        VCraftConfig.SERVER.daltaRixNegativeChance.set(0.0);
        // Only S has weight; A, B and C are set to 0.
        VCraftConfig.SERVER.compoundVSWeight.set(1000.0);
        VCraftConfig.SERVER.compoundVAWeight.set(0.0);
        VCraftConfig.SERVER.compoundVBWeight.set(0.0);
        VCraftConfig.SERVER.compoundVCWeight.set(0.0);
        int sTier = 0;
        for (int i = 0; i < 300; i++) {
            // Calls rollPower directly 300 times, with no drinking involved.
            if (DaltaRixItem.getTier(DaltaRixItem.rollPower(0f)).contains("S-Tier")) sTier++;
        }
        assertTrue(sTier > 260, "S-tier draws: " + sTier); // about 97 % of the slots are S-tier
    }

    @Test
    void homelanderSyringeGivesHomelanderWithItsBonuses() {
        // The base values are read before drinking, so the checks expect +8 attack and +20 max
        // health on top of them.
        double attack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        double health = player.getAttributeValue(Attributes.MAX_HEALTH);
        ItemStack left = drink(ModItems.COMPOUND_V_HOMELANDER.get());
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));
        assertEquals(attack + 8, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(health + 20, player.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
        String line = lastMessage("Compound V");
        assertTrue(line.contains("HOMELANDER") && line.contains("S-Tier"), line);
        assertEquals(1, left.getCount());
    }

    @Test
    void tempVBurnsEvery100TicksAndWearsOffAfter12000BackToTheSavedPower() {
        List<Float> burns = new ArrayList<>();
        Consumer<LivingIncomingDamageEvent> listener = e -> { if (e.getEntity() == player) burns.add(e.getAmount()); };
        // highest priority: seen before a power's immunity (Invincible) cancels the hit
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, LivingIncomingDamageEvent.class, listener);
        try {
            // Starlight is drunk first, so Temp V has a saved power to return to.
            drink(ModItems.COMPOUND_V_STARLIGHT.get());
            double starlightHealth = player.getAttributeValue(Attributes.MAX_HEALTH);
            drink(ModItems.TEMP_V_SYRINGE.get());
            SupePower power = SupeHelper.getPower(player);
            assertNotEquals(SupePower.NONE, power);
            assertTrue(TempVTracker.active(player.getUUID()));
            assertTrue(player.hasEffect(ModEffects.TEMP_V));
            // The saved key still holds STARLIGHT while the Temp V power is active.
            assertEquals("STARLIGHT", player.getPersistentData().getString(SupeHelper.PERSISTENT_POWER_KEY));
            game.tick(1000);
            // 1000 ticks give ten burns of 1 each, one every 100 ticks.
            assertEquals(List.of(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f), burns);
            // 10 × 1000 + 800 = 10800 more ticks, 11800 in all, still short of the 12000-tick end.
            for (int i = 0; i < 11; i++) { // eat now and then, as a player would, to outlive the burn
                player.setHealth(player.getMaxHealth());
                game.tick(i < 10 ? 1000 : 800);
            }
            assertEquals(power, SupeHelper.getPower(player));
            // These 200 ticks reach 12000, and Temp V wears off.
            game.tick(200);
            assertEquals(SupePower.STARLIGHT, SupeHelper.getPower(player), "the saved power is back at once");
            assertFalse(TempVTracker.active(player.getUUID()));
            assertEquals(starlightHealth, player.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
            assertTrue(lastMessage("worn off").contains("Temp V has worn off."));
            // 119 burns at ticks 100, 200, … 11900; no burn lands on the ending tick 12000.
            assertEquals(119, burns.size());
        } finally {
            // Removed in finally so the listener does not outlive this test on the global bus.
            NeoForge.EVENT_BUS.unregister(listener);
        }
    }

    @Test
    void cureVRemovesThePowerAndIsKeptWithoutOne() {
        ItemStack kept = drink(ModItems.CURE_V.get());
        // Without a power the cure is not used up, so both items stay.
        assertEquals(2, kept.getCount());
        assertTrue(lastMessage("no power").contains("cure"));

        double attack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        drink(ModItems.COMPOUND_V_HOMELANDER.get());
        ItemStack left = drink(ModItems.CURE_V.get());
        assertEquals(SupePower.NONE, SupeHelper.getPower(player));
        assertEquals(attack, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        // 20 is the player's default max health, so Homelander's +20 is gone.
        assertEquals(20.0, player.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
        assertFalse(player.getPersistentData().contains(SupeHelper.PERSISTENT_POWER_KEY));
        assertEquals(1, left.getCount());
    }

    @Test
    void cureVAndSyringesStopARunningTempV() {
        drink(ModItems.TEMP_V_SYRINGE.get());
        // A syringe drunk during Temp V ends the Temp V and sets its own power.
        drink(ModItems.COMPOUND_V_HOMELANDER.get());
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));
        assertFalse(TempVTracker.active(player.getUUID()));
        assertFalse(player.hasEffect(ModEffects.TEMP_V));

        drink(ModItems.TEMP_V_SYRINGE.get());
        drink(ModItems.CURE_V.get()); // removes the Temp V: the saved Homelander is back at once
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));
        assertFalse(TempVTracker.active(player.getUUID()));
        assertFalse(player.getPersistentData().contains(SupeHelper.TEMP_POWER_KEY));
        drink(ModItems.CURE_V.get());
        assertEquals(SupePower.NONE, SupeHelper.getPower(player));
        // A hundred ticks later, nothing has brought a power back.
        game.tick(100);
        assertEquals(SupePower.NONE, SupeHelper.getPower(player));
    }
}
