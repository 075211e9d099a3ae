/*
 * Registers one creative-mode tab whose icon and contents are items from ModItems. The icon
 * supplier and the displayItems callback run when the tab is built or shown, not at registration,
 * so the ModItems holders they read are already bound by then. The order of the accept calls is
 * the order in which items appear in the tab.
 */
package com.daltarix.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "daltarix");

    /**
     * The path compound_v_tab is the tab's id. The title is a literal rather than a translation
     * key, so it shows the same text in every language. Its leading § sequence is a legacy
     * formatting code that colours the title.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> COMPOUND_V_TAB =
            TABS.register("compound_v_tab", () -> CreativeModeTab.builder()
                    .title(Component.literal("§bVCraft"))
                    .icon(() -> ModItems.COMPOUND_V.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // The blank lines only group the calls for reading; the tab shows all the
                        // items as one continuous list.
                        output.accept(ModItems.COMPOUND_V.get());

                        output.accept(ModItems.COMPOUND_V_HOMELANDER.get());
                        output.accept(ModItems.COMPOUND_V_SOLDIER_BOY.get());
                        output.accept(ModItems.COMPOUND_V_VILTRUMITE.get());
                        output.accept(ModItems.COMPOUND_V_STORMFRONT.get());

                        output.accept(ModItems.COMPOUND_V_ATRAIN.get());
                        output.accept(ModItems.COMPOUND_V_TELEPORT.get());
                        output.accept(ModItems.COMPOUND_V_GODOLKIN.get());
                        output.accept(ModItems.COMPOUND_V_VECTOR_MANIPULATION.get());

                        output.accept(ModItems.COMPOUND_V_MAEVE.get());
                        output.accept(ModItems.COMPOUND_V_STARLIGHT.get());
                        output.accept(ModItems.COMPOUND_V_NOIR.get());
                        output.accept(ModItems.COMPOUND_V_DEEP.get());

                        output.accept(ModItems.COMPOUND_V_FIRECRACKER.get());
                        output.accept(ModItems.COMPOUND_V_KIMIKO.get());
                        output.accept(ModItems.COMPOUND_V_OH_FATHER.get());
                        output.accept(ModItems.COMPOUND_V_SIZE_SHIFTER.get());
                        output.accept(ModItems.COMPOUND_V_TRANSLUCENT.get());
                        output.accept(ModItems.COMPOUND_V_HEAD_POPPER.get());

                        // A new entry needs a matching holder in ModItems. Put the accept call
                        // where the item should sit, because its place among these calls sets its
                        // slot.
                        output.accept(ModItems.TEMP_V_SYRINGE.get());
                        output.accept(ModItems.CURE_V.get());
                        output.accept(ModItems.GUIDE_BOOK.get());
                        output.accept(ModItems.RAW_BIOLOGICAL_MATTER.get());
                        output.accept(ModItems.BASE_SERUM.get());
                        output.accept(ModItems.VCRAFT_POWER_CELL.get());

                        output.accept(ModItems.ANTI_SUPE_ALLOY.get());
                        output.accept(ModItems.ANTI_SUPE_BATON.get());
                        output.accept(ModItems.ANTI_SUPE_SWORD.get());

                        // The three *_ITEM entries close the list. Moving one of these lines moves
                        // that item's slot in the tab.
                        output.accept(ModItems.CENTRIFUGE_ITEM.get());
                        output.accept(ModItems.STABILIZER_ITEM.get());
                        output.accept(ModItems.INFUSER_ITEM.get());
                    })
                    .build());
}
