/*
 * Drinkable item that clears the user's power on the server once its 32-tick use finishes. use
 * only starts drinking; finishUsingItem does the work and takes one item from the stack. A tracked
 * temporary power is stopped and removed, then the power kept in persistent data is restored; any
 * other power is removed outright. A sound plays and a message names the removed power.
 */
package com.daltarix.item;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.registry.ModSounds;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Cure V — removes the current power (permanent, temporary or negative). */
public class CureVItem extends Item {

    public CureVItem(Properties props) { super(props); }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide && entity instanceof Player player) {
            // Without any power the stack comes back unchanged, so no item is used up.
            if (!SupeHelper.hasAnyPower(player)) {
                player.displayClientMessage(Component.literal("§7You have no power to cure."), false);
                return stack;
            }
            // Read before removal, because this is the name shown in the message afterwards.
            SupePower old = SupeHelper.getPower(player);
            if (TempVTracker.active(player.getUUID())) {
                TempVTracker.stop(player.getUUID());
                SupeHelper.removeTemporaryPower(player);
                SupeHelper.restorePowerFromPersistentData(player);
            } else {
                SupeHelper.removePower(player);
            }
            // A null player in playSound means every nearby player hears it, the drinker included.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.POWER_REMOVED.get(), SoundSource.PLAYERS, 1f, 1f);
            player.displayClientMessage(Component.literal(
                    "§a💉 Cure V injected. Power removed: §7" + old.name().replace("NEG_", "")), false);
            // Only the server shrinks the stack; on the client the same stack is returned
            // unchanged.
            stack.shrink(1);
        }
        return stack;
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        // consume keeps the item in use for the whole drink; the effect happens only when
        // finishUsingItem runs at the end.
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("§7Removes your current supe power."));
        tooltip.add(Component.literal("§7Works on permanent and negative powers."));
    }
}
