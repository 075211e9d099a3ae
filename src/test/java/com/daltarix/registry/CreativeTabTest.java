/*
 * Builds the mod's creative tab and checks that it lists exactly the items registered under the
 * daltarix namespace, with Compound V as its icon. It then reads tooltips: the Starlight serum
 * names its power and tier, and plain Compound V shows the odds for each tier.
 */
package com.daltarix.registry;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class CreativeTabTest {

    @Test
    void tabListsEveryModItemAndSerumTooltipsNameTheirPower() {
        Game game = Launcher.start(true);
        CreativeModeTab tab = ModCreativeTabs.COMPOUND_V_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, null));
        Set<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toSet());
        // Comparing two sets catches both a registered item missing from the tab and a listed item
        // from another namespace.
        Set<Item> registered = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("daltarix"))
                .map(BuiltInRegistries.ITEM::get).collect(Collectors.toSet());
        assertEquals(registered, listed);
        assertEquals(ModItems.COMPOUND_V.get(), tab.getIconItem().getItem());

        String tooltip = String.join("\n", new ItemStack(ModItems.COMPOUND_V_STARLIGHT.get())
                .getTooltipLines(Item.TooltipContext.of(game.level), game.player(), TooltipFlag.NORMAL)
                .stream().map(c -> c.getString()).toList());
        assertTrue(tooltip.contains("STARLIGHT") && tooltip.contains("B-Tier"), tooltip);

        String odds = String.join("\n", new ItemStack(ModItems.COMPOUND_V.get())
                .getTooltipLines(Item.TooltipContext.of(game.level), game.player(), TooltipFlag.NORMAL)
                .stream().map(c -> c.getString().replaceAll("§.", "")).toList());
        assertTrue(odds.contains("5% S | 20% A | 45% B | 30% C") && !odds.contains("75%"), odds); // the default tier weights
    }
}
