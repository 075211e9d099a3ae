/*
 * Registers the three machine menu types under daltarix through NeoForge's extended factory. That
 * factory builds a menu from a window id, the player inventory and a data buffer, so it can also
 * be created on the client. Each holder resolves to a MenuType whose factory builds the matching
 * menu class.
 */
package com.daltarix.registry;

import com.daltarix.menu.CentrifugeMenu;
import com.daltarix.menu.InfuserMenu;
import com.daltarix.menu.StabilizerMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(BuiltInRegistries.MENU, "daltarix");

    /**
     * The buffer holds any extra data written when the menu was opened, but it is ignored in all
     * three factories. The client-side menu is therefore built from the window id and player
     * inventory alone and receives no block position.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CentrifugeMenu>> CENTRIFUGE =
            MENUS.register("centrifuge", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new CentrifugeMenu(id, inv)));

    public static final DeferredHolder<MenuType<?>, MenuType<StabilizerMenu>> STABILIZER =
            MENUS.register("stabilizer", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new StabilizerMenu(id, inv)));

    public static final DeferredHolder<MenuType<?>, MenuType<InfuserMenu>> INFUSER =
            MENUS.register("infuser", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new InfuserMenu(id, inv)));
}
