// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> {
    /** Host: each model drawn since the frame began, with the world position its origin (the feet) was drawn at. */
    public static final List<Drawn> DRAWN = new ArrayList<>();
    protected M model;
    private final ResourceLocation texture;

    public LivingEntityRenderer(M model, ResourceLocation texture) {
        this.model = model;
        this.texture = texture;
    }

    public M getModel() {
        return model;
    }

    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }

    public Vec3 getRenderOffset(T entity, float partialTick) {
        return Vec3.ZERO;
    }

    /** Packs the white flash (low bits, 0..15) and whether the entity shows hurt red (high bits, 1 or 0). */
    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        int u = (int) (whiteOverlayProgress * 15.0F);
        // This hurt flag is 1 or 0, while the game's OverlayTexture packs 3 (red) or 10 (normal)
        // here and tests deathTime > 0 rather than !isAlive().
        int v = entity.hurtTime > 0 || !entity.isAlive() ? 1 : 0;
        return u | v << 16;
    }

    /** Posts RenderLivingEvent.Pre (cancel = not drawn), poses and draws the model, posts RenderLivingEvent.Post. */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer, packedLight)).isCanceled()) return;
        poseStack.pushPose();
        Vector3f origin = poseStack.last().pose().transformPosition(0, 0, 0, new Vector3f());
        DRAWN.add(new Drawn(entity, Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().add(origin.x, origin.y, origin.z)));

        float attack = entity.attackAnim - entity.oAttackAnim;
        if (attack < 0.0F) attack++;
        model.attackTime = entity.oAttackAnim + attack * partialTick;
        model.riding = entity.getVehicle() != null;
        model.young = entity.isBaby();
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        Vec3 motion = entity.getDeltaMovement();
        // The limb swing comes from walkDist and horizontal speed here; the game reads both values
        // from the entity's walkAnimation.
        float limbSwing = Mth.lerp(partialTick, entity.walkDistO, entity.walkDist) * 2.0F;
        float limbSwingAmount = (float) Math.min(1.0, Math.sqrt(motion.x * motion.x + motion.z * motion.z) * 4.0);
        float scale = entity.getScale();

        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        poseStack.scale(-scale, -scale, scale);
        poseStack.translate(0.0F, -1.5F, 0.0F); // model space: the feet are 24 pixels below the origin
        model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
        model.setupAnim(entity, limbSwing, limbSwingAmount, entity.tickCount + partialTick, headRot - bodyRot, pitch);
        // Only the model is drawn; the game also draws the renderer's layers, such as armour and
        // held items, and skips invisible entities.
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(getTextureLocation(entity))), packedLight,
                getOverlayCoords(entity, 0.0F));
        poseStack.popPose();
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffer, packedLight));
    }

    public record Drawn(LivingEntity entity, Vec3 position) {}
}
