/*
 * Grants a temporary power when the drink finishes. use starts a 32-tick drink, and
 * finishUsingItem on the server clears any running temporary power and draws one of eighteen
 * positive powers uniformly. It installs that power through SupeHelper for
 * TempVTracker.DURATION_TICKS, starts the tracker and shows a matching HUD effect. The timed state
 * lives in the tracker and SupeHelper; this item only starts it and consumes one item.
 */
package com.daltarix.item;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.registry.ModEffects;
import com.daltarix.registry.ModSounds;

import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * TempV — temporarily grants a random power.
 * Lasts 10 minutes (12000 ticks); a previous temporary power is removed first.
 * The effect TEMP_V is shown to the player so they know they're under it.
 */
public class TempVItem extends Item {

    private static final Random RNG = new Random();

    /**
     * Every entry has the same chance, with no tier weights, luck or negative powers, unlike the
     * permanent injection.
     */
    private static final SupePower[] TEMP_POOL = {
        SupePower.HOMELANDER,
        SupePower.SOLDIER_BOY,
        SupePower.STORMFRONT,
        SupePower.ATRAIN,
        SupePower.VILTRUMITE,
        SupePower.QUEEN_MAEVE,
        SupePower.STARLIGHT,
        SupePower.BLACK_NOIR,
        SupePower.THE_DEEP,
        SupePower.FIRECRACKER,
        SupePower.TELEPORT,
        SupePower.KIMIKO,
        SupePower.GODOLKIN,
        SupePower.VECTOR_MANIPULATION,
        SupePower.OH_FATHER,
        SupePower.SIZE_SHIFTER,
        SupePower.TRANSLUCENT,
        SupePower.HEAD_POPPER
    };

    public TempVItem(Properties props) { super(props); }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide && entity instanceof Player player) {
            // A second dose while one is active first stops the tracker and removes the current
            // temporary power; a fresh one is then set and tracked below.
            if (TempVTracker.active(player.getUUID())) {
                TempVTracker.stop(player.getUUID());
                SupeHelper.removeTemporaryPower(player);
            }
            SupePower roll = TEMP_POOL[RNG.nextInt(TEMP_POOL.length)];
            // The power is set before TempVTracker.start, and both use DURATION_TICKS. The HUD
            // effect added next lasts the same number of ticks, with amplifier 0, no particles and
            // its icon shown.
            SupeHelper.setTemporaryPower(player, roll, TempVTracker.DURATION_TICKS);
            TempVTracker.start(player.getUUID());

            // Show the temp-V effect on the player's HUD
            player.addEffect(new MobEffectInstance(ModEffects.TEMP_V, TempVTracker.DURATION_TICKS, 0, false, false, true));

            // Same inject sound as the permanent serum, but at pitch 0.6 instead of 1.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.INJECT.get(), SoundSource.PLAYERS, 1.0F, 0.6F); // deeper pitch

            player.displayClientMessage(Component.literal(
                "§4💉 TEMP V — temporary power: §e" + roll.name() + " §7[10 minutes]"
            ), false);

            // One item is used up only on the server, after the power is set; the client returns
            // the stack unchanged.
            stack.shrink(1);
        }
        return stack;
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The effect waits for finishUsingItem after the 32 ticks given by getUseDuration.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("§4§lDangerous. Grants a random temporary power."));
        tooltip.add(Component.literal("§cLasts 10 minutes, then wears off."));
    }
}
