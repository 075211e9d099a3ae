/*
 * Registers, under the daltarix namespace, an attachment type whose default value is a new
 * SupeData. register(bus) must be given the mod event bus, or the deferred registration never
 * happens and SUPE_DATA stays unresolved.
 */
package com.daltarix.capability;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class SupeAttachment {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "daltarix");

    public static final Supplier<AttachmentType<SupeData>> SUPE_DATA =
            ATTACHMENT_TYPES.register("supe_data",
                    () -> AttachmentType.builder(SupeData::new).build());

    public static void register(IEventBus bus) {
        ATTACHMENT_TYPES.register(bus);
    }
}
