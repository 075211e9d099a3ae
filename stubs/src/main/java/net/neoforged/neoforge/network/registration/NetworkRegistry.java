// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry
package net.neoforged.neoforge.network.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The payload types registered through RegisterPayloadHandlersEvent, by id. */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, PayloadRegistration<?>> PAYLOADS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    static synchronized void register(PayloadRegistration<?> registration) {
        ResourceLocation id = registration.type().id();
        if (PAYLOADS.containsKey(id)) throw new IllegalStateException("Duplicate payload registration for " + id);
        PAYLOADS.put(id, registration);
    }

    public static synchronized PayloadRegistration<?> get(ResourceLocation id) {
        return PAYLOADS.get(id);
    }

    public static synchronized Collection<PayloadRegistration<?>> getPayloads() {
        return Collections.unmodifiableList(new java.util.ArrayList<>(PAYLOADS.values()));
    }
}
