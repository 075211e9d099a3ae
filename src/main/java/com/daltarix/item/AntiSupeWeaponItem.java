/*
 * An item that carries three tuning values fixed at construction: extra damage against powered
 * targets, weakness duration in ticks, and weakness amplifier. Accessors expose them for other
 * code to read, since nothing here applies them. The only behavior defined is the tooltip, which
 * adds three lines, one showing the extra damage formatted by trimDamage.
 */
package com.daltarix.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class AntiSupeWeaponItem extends Item {
    private final float antiSupeDamage;
    private final int weaknessTicks;
    private final int weaknessAmplifier;

    public AntiSupeWeaponItem(Properties properties, float antiSupeDamage, int weaknessTicks, int weaknessAmplifier) {
        super(properties);
        this.antiSupeDamage = antiSupeDamage;
        this.weaknessTicks = weaknessTicks;
        this.weaknessAmplifier = weaknessAmplifier;
    }

    public float antiSupeDamage() { return antiSupeDamage; }
    public int weaknessTicks() { return weaknessTicks; }
    public int weaknessAmplifier() { return weaknessAmplifier; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Applies Weakness to VCraft powered targets.").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Extra supe damage: " + trimDamage(antiSupeDamage)).withStyle(ChatFormatting.DARK_RED));
        tooltip.add(Component.literal("Extra damage only works against supes.").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Whole values print without a decimal part, e.g. 4.0f gives "4" while 2.5f gives "2.5",
     * because the int cast only equals the float when there is no fraction.
     */
    private static String trimDamage(float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}
