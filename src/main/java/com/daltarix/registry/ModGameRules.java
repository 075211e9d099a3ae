/*
 * Defines one boolean game rule in the player category, false by default. The empty init() lets a
 * call to it load this class and run the static registration.
 */
package com.daltarix.registry;

import net.minecraft.world.level.GameRules;

public class ModGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> VCRAFT_REMOVE_POWERS_ON_DEATH =
            GameRules.register(
                    "vcraftRemovePowersOnDeath",
                    GameRules.Category.PLAYER,
                    GameRules.BooleanValue.create(false)
            );

    public static void init() {}
}
