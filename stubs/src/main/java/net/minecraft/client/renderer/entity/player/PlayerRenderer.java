// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class PlayerRenderer extends LivingEntityRenderer<Player, HumanoidModel<Player>> {
    public PlayerRenderer(HumanoidModel<Player> model, ResourceLocation texture) {
        super(model, texture);
    }

    @Override
    public Vec3 getRenderOffset(Player player, float partialTick) {
        // Sneaking is read from isShiftKeyDown, where the game checks isCrouching(); nothing in
        // LivingEntityRenderer.render here applies this offset.
        return player.isShiftKeyDown() ? new Vec3(0.0, -0.125, 0.0) : super.getRenderOffset(player, partialTick);
    }

    @Override
    public void render(Player player, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffer, packedLight)).isCanceled()) return;
        super.render(player, entityYaw, partialTick, poseStack, buffer, packedLight);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffer, packedLight));
    }
}
