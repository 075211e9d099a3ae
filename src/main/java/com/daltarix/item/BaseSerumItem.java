/*
 * Defines an inert ingredient item that always renders with the enchantment glint and adds two
 * fixed tooltip lines; it overrides no use behaviour, so using it does nothing beyond what the
 * base Item does.
 */
package com.daltarix.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Base serum — does nothing on its own, needs to be processed in a machine. */
public class BaseSerumItem extends Item {

    public BaseSerumItem(Properties props) {
        super(props);
    }

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("§7Unstable biological precursor."));
        tooltip.add(Component.literal("§7Process in lab machines to refine."));
    }
}
