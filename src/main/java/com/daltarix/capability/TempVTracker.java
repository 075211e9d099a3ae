/*
 * Keeps a countdown per UUID in a shared concurrent map. start sets the count, and tick lowers it
 * and removes the entry when it reaches zero, so active only means an entry exists.
 */
package com.daltarix.capability;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TempVTracker {
    /**
     * 20 * 60 * 10 = 12000 ticks.
     */
    public static final int DURATION_TICKS = 20 * 60 * 10;
    private static final Map<UUID, Integer> timers = new ConcurrentHashMap<>();

    public static void start(UUID id) {
        timers.put(id, DURATION_TICKS);
    }

    public static void start(UUID id, int ticks) {
        timers.put(id, Math.max(1, ticks));
    }

    public static void stop(UUID id) {
        timers.remove(id);
    }

    public static boolean active(UUID id) {
        return timers.containsKey(id);
    }

    public static int remaining(UUID id) {
        return timers.getOrDefault(id, 0);
    }

    public static int tick(UUID id) {
        // A missing id counts as 0, so tick returns 0 and adds no entry.
        int remaining = timers.getOrDefault(id, 0) - 1;
        if (remaining <= 0) {
            timers.remove(id);
            return 0;
        }
        timers.put(id, remaining);
        return remaining;
    }
}
