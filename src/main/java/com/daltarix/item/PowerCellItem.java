/*
 * Item that charges a machine block: when a sneaking player clicks a block whose entity is a
 * VoughtMachineEntity, the server offers FE_PER_CELL to the machine's energy store. One cell is
 * used up only if any energy was accepted, and the player sees the new charge either way.
 */
package com.daltarix.item;

import com.daltarix.block.entity.VoughtEnergyStorage;
import com.daltarix.block.entity.VoughtMachineEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** VCraft Power Cell — shift + right-click a machine to add FE (one cell per use). */
public class PowerCellItem extends Item {

    public static final int FE_PER_CELL = 1000;

    public PowerCellItem(Properties props) { super(props); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        Level level = ctx.getLevel();
        // Any other click passes, so normal item or block use goes on; a use without a player also
        // passes.
        if (player == null || !player.isShiftKeyDown()
                || !(level.getBlockEntity(ctx.getClickedPos()) instanceof VoughtMachineEntity machine)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            VoughtEnergyStorage energy = machine.getEnergy();
            // Capped by the storage's per-call limit and free space, so with 300 FE of room left
            // only 300 is added, yet a whole cell is still used up.
            int added = energy.receiveEnergy(FE_PER_CELL, false);
            if (added > 0) ctx.getItemInHand().shrink(1);
            // true shows the text above the hotbar rather than in chat.
            player.displayClientMessage(Component.literal(added > 0
                    ? "§b⚡ Machine charged: §e" + energy.getEnergyStored() + " / " + energy.getCapacity() + " FE"
                    : "§7Machine is fully charged: " + energy.getEnergyStored() + " / " + energy.getCapacity() + " FE"), true);
        }
        // Both sides return SUCCESS, so the client swings the arm while only the server does the
        // charging.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("§7Stores §e" + FE_PER_CELL + " FE§7."));
        tooltip.add(Component.literal("§7Shift + right-click a machine to add FE."));
    }
}
