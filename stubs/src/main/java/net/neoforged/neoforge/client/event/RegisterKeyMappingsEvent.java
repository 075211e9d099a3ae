// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.apache.commons.lang3.ArrayUtils;

/** Registered mappings join the options' key list (what the controls screen and the keyboard go through). */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping key) {
        options.keyMappings = ArrayUtils.add(options.keyMappings, key);
    }
}
