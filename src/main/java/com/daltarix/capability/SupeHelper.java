/*
 * Keeps a player's power in the SUPE_DATA attachment and mirrors it into the player's persistent
 * NBT under string keys, so that restorePowerFromPersistentData can rebuild it later. A permanent
 * power is stored under one key. A temporary power is stored as a name plus remaining ticks under
 * two other keys, and on restore it wins over the permanent one while its ticks are above zero.
 * Setting a power applies attributes only on the logical server, and removing one also takes away
 * non-creative flight.
 */
package com.daltarix.capability;

import com.daltarix.registry.ModEffects;

import net.minecraft.world.entity.player.Player;

/**
 * Helper class for easy access to player SUPE data.
 */
public class SupeHelper {

    /**
     * Get the SupeData for a player.
     */
    public static SupeData getData(Player player) {
        // Every other method here reads or writes the power through this attachment.
        return player.getData(SupeAttachment.SUPE_DATA);
    }

    /**
     * Get the current power of a player.
     */
    public static SupePower getPower(Player player) {
        return getData(player).getPower();
    }

    /**
     * Keys in the player's persistent data; the temp keys hold a power name and a remaining tick
     * count.
     */
    public static final String TEMP_POWER_KEY = "VCraftTempPower";
    public static final String PERSISTENT_POWER_KEY = "VCraftPower";
    public static final String TEMP_TICKS_KEY = "VCraftTempTicks";

    /**
     * Set the power of a player and apply attributes.
     */
    public static void setPower(Player player, SupePower power) {
        getData(player).setPower(power);
        // This is the name restore falls back to once no temporary power is running.
        player.getPersistentData().putString(PERSISTENT_POWER_KEY, power.name());
        // Clearing the temp keys stops a later restore from bringing back an older temporary power
        // over this one; it also removes the TEMP_V effect.
        clearTempPowerData(player);
        if (!player.level().isClientSide()) {
            SupeAttributeManager.applyAttributes(player, power);
        }
    }

    public static void setTemporaryPower(Player player, SupePower power, int remainingTicks) {
        getData(player).setPower(power);
        // The persistent key is left untouched, so after the temp keys are cleared a restore
        // returns the permanent power.
        player.getPersistentData().putString(TEMP_POWER_KEY, power.name());
        player.getPersistentData().putInt(TEMP_TICKS_KEY, remainingTicks);
        if (!player.level().isClientSide()) {
            SupeAttributeManager.applyAttributes(player, power);
        }
    }

    public static void updateTempTicks(Player player, int remainingTicks) {
        // A count of zero or below ends the temporary power, for example updateTempTicks(p, 0)
        // removes both temp keys and the effect.
        if (remainingTicks > 0) {
            player.getPersistentData().putInt(TEMP_TICKS_KEY, remainingTicks);
        } else {
            clearTempPowerData(player);
        }
    }

    public static void clearTempPowerData(Player player) {
        player.getPersistentData().remove(TEMP_POWER_KEY);
        player.getPersistentData().remove(TEMP_TICKS_KEY);
        player.removeEffect(ModEffects.TEMP_V);
    }

    public static void removePower(Player player) {
        getData(player).removePower();
        // Unlike removeTemporaryPower, this also drops the permanent name, so a restore finds
        // nothing.
        player.getPersistentData().remove(PERSISTENT_POWER_KEY);
        clearTempPowerData(player);
        if (!player.level().isClientSide()) {
            SupeAttributeManager.removeAllSupeAttributes(player);
            // Creative and spectator players keep flight from their game mode. onUpdateAbilities
            // sends the changed flags to the client.
            if (!player.isCreative() && !player.isSpectator()) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
        }
    }

    public static void removeTemporaryPower(Player player) {
        // PERSISTENT_POWER_KEY is kept, so a later restore can bring back the permanent power.
        getData(player).removePower();
        clearTempPowerData(player);
        if (!player.level().isClientSide()) {
            SupeAttributeManager.removeAllSupeAttributes(player);
            if (!player.isCreative() && !player.isSpectator()) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
        }
    }

    public static boolean restorePowerFromPersistentData(Player player) {
        // A still-running temporary power takes priority over the persistent power.
        String tempPowerName = player.getPersistentData().getString(TEMP_POWER_KEY);
        // CompoundTag gives "" and 0 for missing keys, so a player with no temp data skips this
        // branch.
        int remainingTicks = player.getPersistentData().getInt(TEMP_TICKS_KEY);
        if (!tempPowerName.isBlank() && remainingTicks > 0) {
            try {
                SupePower power = SupePower.valueOf(tempPowerName);
                getData(player).setPower(power);
                SupeAttributeManager.applyAttributes(player, power);
                // Restarts the countdown from the saved tick count.
                TempVTracker.start(player.getUUID(), remainingTicks);
                return true;
            } catch (IllegalArgumentException ignored) {
                // An unknown stored name drops the temp data and falls through to the permanent
                // power.
                clearTempPowerData(player);
            }
        }

        String powerName = player.getPersistentData().getString(PERSISTENT_POWER_KEY);
        if (!powerName.isBlank()) {
            try {
                SupePower power = SupePower.valueOf(powerName);
                // A stored NONE counts as no power and leaves the attachment unchanged.
                if (power == SupePower.NONE) return false;
                getData(player).setPower(power);
                SupeAttributeManager.applyAttributes(player, power);
                return true;
            } catch (IllegalArgumentException ignored) {
                // An unrecognised name is removed, so later restores skip it.
                player.getPersistentData().remove(PERSISTENT_POWER_KEY);
            }
        }
        return false;
    }

    /**
     * Check if player has a specific power.
     */
    public static boolean hasPower(Player player, SupePower power) {
        return getData(player).getPower() == power;
    }

    /**
     * Check if player has any power.
     */
    public static boolean hasAnyPower(Player player) {
        return getData(player).hasPower();
    }

    /**
     * Returns true if the player has a negative race power.
     */
    public static boolean isNegativePower(Player player) {
        // Depends on negative constants sharing the NEG_ prefix.
        return getData(player).getPower().name().startsWith("NEG_");
    }
}
