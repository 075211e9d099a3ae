/*
 * Tracks, for each player UUID, whether that player is flying and which of four flight controls
 * (up, down, boost, brake) are held. Each of these is stored as membership in one of five static
 * sets, and presence in a set means true. Turning flight off through setFlying or remove also
 * clears all four controls, so a grounded player keeps no stale inputs. Turning flight on leaves
 * the controls as they were.
 */
package com.daltarix.network;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FlyStateTracker {

    /**
     * The sets are backed by ConcurrentHashMap, so a null UUID throws NullPointerException on add,
     * remove or contains.
     */
    private static final Set<UUID> flying = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<UUID> up = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<UUID> down = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<UUID> boost = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<UUID> brake = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void setFlying(UUID player, boolean value) {
        if (value) {
            flying.add(player);
        } else {
            flying.remove(player);
            setControls(player, false, false, false, false);
        }
    }

    public static boolean isFlying(UUID player) {
        return flying.contains(player);
    }

    /**
     * Overwrites all four flags in one call: setControls(id, true, false, true, false) leaves id
     * only in up and boost. It does not check the flying set, so controls can be set for a player
     * who is not flying.
     */
    public static void setControls(UUID player, boolean isUp, boolean isDown, boolean isBoost, boolean isBrake) {
        set(up, player, isUp);
        set(down, player, isDown);
        set(boost, player, isBoost);
        set(brake, player, isBrake);
    }

    private static void set(Set<UUID> set, UUID player, boolean val) {
        if (val) set.add(player);
        else set.remove(player);
    }

    public static boolean up(UUID player) {
        return up.contains(player);
    }

    public static boolean down(UUID player) {
        return down.contains(player);
    }

    public static boolean boost(UUID player) {
        return boost.contains(player);
    }

    public static boolean brake(UUID player) {
        return brake.contains(player);
    }

    public static void remove(UUID player) {
        flying.remove(player);
        setControls(player, false, false, false, false);
    }
}
