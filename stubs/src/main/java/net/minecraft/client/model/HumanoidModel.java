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

    /** Head follows the look; each arm swings with the opposite leg as the entity walks; the right arm is raised
     *  by the attack swing (attackTime 0..1). */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
        // Minecraft's model uses a 0.6662 swing frequency, larger leg amplitude and idle arm
        // bobbing from ageInTicks; this stub applies plain sin(limbSwing) times the amount to arms
        // and legs.
        float swing = (float) Math.sin(limbSwing) * limbSwingAmount;
        rightArm.xRot = leftLeg.xRot = swing;
        leftArm.xRot = rightLeg.xRot = -swing;
        rightArm.yRot = leftArm.yRot = rightLeg.yRot = leftLeg.yRot = body.yRot = 0.0F;
        rightArm.zRot = leftArm.zRot = 0.0F;
        rightArm.xRot -= (float) Math.sin(attackTime * Math.PI);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg)) {
            part.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }
}
