/*
 * Opens the guide when the book is used: a right-click on the logical server sends an
 * OpenBookPacket to that player, and showing the screen is left to the packet's client-side
 * handling. The item keeps no state and is never consumed.
 */
package com.daltarix.item;

import com.daltarix.network.OpenBookPacket;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * VCraft's guide book — right-click to open the guide.
 * Server side sends an OpenBookPacket; client handles the screen.
 */
public class DaltaRixGuideBook extends Item {

    public DaltaRixGuideBook(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the server sends, and the ServerPlayer pattern match supplies the typed target that
        // sendToPlayer needs; on the client this branch is skipped.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new OpenBookPacket());
        }
        // Both sides return success with the unchanged stack, so the book stays in the hand.
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("§7Right-click to read"));
        tooltip.add(Component.literal("§8VCraft Research Division — Authorized Personnel Only"));
    }
}
