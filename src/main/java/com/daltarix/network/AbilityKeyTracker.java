/*
 * Holds the UUIDs of players whose ability key is currently down, as written by AbilityKeyPacket
 * and queried with isHolding.
 */
package com.daltarix.network;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-side registry: which players are currently holding the ability key.
 * Updated by AbilityKeyPacket.
 */
public class AbilityKeyTracker {
    /**
     * The ConcurrentHashMap backing allows concurrent reads and writes without external locking,
     * and a set keeps each UUID at most once.
     */
    private static final Set<UUID> holding = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void setHolding(UUID uuid, boolean isHolding) {
        if (isHolding) holding.add(uuid);
        else holding.remove(uuid);
    }

    public static boolean isHolding(UUID uuid) {
        return holding.contains(uuid);
    }

    public static void remove(UUID uuid) {
        holding.remove(uuid);
    }
}
