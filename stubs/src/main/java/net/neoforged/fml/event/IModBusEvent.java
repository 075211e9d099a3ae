// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent
package net.neoforged.fml.event;

public interface IModBusEvent {
}
