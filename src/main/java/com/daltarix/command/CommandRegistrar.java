/*
 * Forwards NeoForge's command-registration event to DaltaRixCommand, passing along the event's
 * command dispatcher.
 */
package com.daltarix.command;

import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class CommandRegistrar {
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        DaltaRixCommand.register(event.getDispatcher());
    }
}
