// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** Head follows the look; arms and legs swing with the walk; the right arm swings with an attack. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
        float swing = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        rightArm.xRot = swing;
        leftArm.xRot = -swing;
        rightLeg.xRot = 1.4F * swing;
        leftLeg.xRot = -1.4F * swing;
        rightArm.yRot = leftArm.yRot = rightLeg.yRot = leftLeg.yRot = 0.0F;
        rightArm.zRot = leftArm.zRot = 0.0F;
        if (attackTime > 0.0F) {
            float f = 1.0F - attackTime;
            rightArm.xRot -= (float) Math.sin((1.0F - f * f * f * f) * Math.PI) * 1.2F;
            body.yRot = (float) Math.sin(Math.sqrt(attackTime) * Math.PI * 2) * 0.2F;
        } else {
            body.yRot = 0.0F;
        }
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg)) {
            part.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }
}
