/*
 * Keeps a client-side record of which living entity holds which other one, keyed by target entity
 * id, and bends movement and rendering so each held target stays at a point ahead of and to the
 * right of its holder's eyes. setGrabState starts or refreshes a grab with a lifetime of 40 calls
 * to tick. Each tick pins the target to that point, counts the lifetime down and drops expired or
 * invalid grabs, giving physics and gravity back. Render hooks come in Pre/Post pairs: Pre saves
 * entity fields into a snapshot map and overwrites them, and the matching Post removes the
 * snapshot and writes the saved values back.
 */
package com.daltarix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

public final class GrabRenderState {
    /**
     * Active grabs keyed by target id, so a target has at most one holder, while one holder may
     * appear in several entries.
     */
    private static final Map<Integer, GrabInfo> GRABS = new HashMap<>();
    /**
     * Filled by renderGrabbed and emptied by restoreGrabbed. An entry also marks a target as
     * already adjusted for the current render pass.
     */
    private static final Map<Integer, RenderSnapshot> RENDER_SNAPSHOTS = new HashMap<>();
    /**
     * Holder swing fields saved between the Pre and Post player render events, keyed by holder id.
     */
    private static final Map<Integer, HolderSnapshot> HOLDER_SNAPSHOTS = new HashMap<>();
    // Reflected ModelPart fields per model class; misses are cached as null.
    private static final Map<Class<?>, Map<String, Field>> MODEL_FIELD_CACHE = new HashMap<>();

    private GrabRenderState() {}

    /**
     * Starting a grab with a new holder replaces any existing entry for that target. Stopping one
     * only releases the target if an entry was actually removed, so a repeated stop does nothing.
     */
    public static void setGrabState(int holderId, int targetId, boolean active) {
        if (active) {
            GrabInfo existing = GRABS.get(targetId);
            if (existing != null && existing.holderId == holderId) {
                // A refresh from the same holder keeps the existing frozenTick and only resets the
                // lifetime, so the frozen animation frame does not jump.
                existing.ttl = 40;
            } else {
                // A new entry captures the target's current tickCount as its frozen frame. A
                // different holder therefore also gets a fresh frame.
                GRABS.put(targetId, new GrabInfo(holderId, targetId, 40));
            }
        } else if (GRABS.remove(targetId) != null) {
            release(targetId);
        }
    }

    /**
     * A grab ends when it stops being refreshed: without a further setGrabState(..., true), an
     * entry with ttl 40 is removed on the 40th tick after its last refresh.
     */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        Iterator<Map.Entry<Integer, GrabInfo>> it = GRABS.entrySet().iterator();
        while (it.hasNext()) {
            GrabInfo info = it.next().getValue();
            // With no level loaded, every entry is dropped. Removing through the iterator lets
            // entries be deleted while the map is walked.
            if (mc.level == null || !grabStillValid(mc, info)) {
                it.remove();
                release(info.targetId);
                continue;
            }
            // Repositioning happens before the countdown, so the target is still pinned on the
            // tick its grab expires, and is then released.
            stabilizeClientGrab(mc, info);
            info.ttl--;
            if (info.ttl <= 0) {
                it.remove();
                release(info.targetId);
            }
        }
    }

    /**
     * Makes the holding player render with the main arm part-way through a swing, at a fixed
     * progress of 0.42. The saved values are written back by restoreHolderGrabAnimation.
     */
    public static void applyHolderGrabAnimation(RenderPlayerEvent.Pre event) {
        LivingEntity holder = event.getEntity();
        // If a snapshot already exists, a second Pre without its Post would otherwise overwrite
        // the saved real values with the posed ones and lose them.
        if (!isHolderGrabbing(holder.getId()) || HOLDER_SNAPSHOTS.containsKey(holder.getId())) return;

        HOLDER_SNAPSHOTS.put(holder.getId(), HolderSnapshot.capture(holder));
        // Both attackAnim and oAttackAnim are set to the same value, so interpolation between them
        // yields a still pose rather than motion.
        holder.swinging = true;
        holder.swingingArm = InteractionHand.MAIN_HAND;
        holder.swingTime = 2;
        holder.oAttackAnim = 0.42F;
        holder.attackAnim = 0.42F;
    }

    /**
     * Entities without a snapshot, for example holders that were not grabbing at Pre time, are
     * left untouched.
     */
    public static void restoreHolderGrabAnimation(RenderPlayerEvent.Post event) {
        HolderSnapshot snapshot = HOLDER_SNAPSHOTS.remove(event.getEntity().getId());
        if (snapshot != null) snapshot.restore(event.getEntity());
    }

    /**
     * Draws a held target at its holder's hand by shifting the pose stack. It also overwrites the
     * target's animation and rotation fields for this one render, and restoreGrabbed undoes both.
     */
    public static void renderGrabbed(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity target = event.getEntity();
        GrabInfo info = GRABS.get(target.getId());
        // An existing snapshot means this target is already being adjusted in an unfinished
        // render, so a second push and capture is avoided.
        if (info == null || RENDER_SNAPSHOTS.containsKey(target.getId())) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Entity holderEntity = mc.level.getEntity(info.holderId);
        // A holder that is missing or dead ends the grab immediately, without waiting for tick.
        if (!(holderEntity instanceof LivingEntity holder) || !holder.isAlive()) {
            GRABS.remove(target.getId());
            release(target.getId());
            return;
        }

        float partial = event.getPartialTick();
        Vec3 desired = handPosition(holder, target, partial);
        // The renderer's own offset is added so the translation cancels it. Without it, targets
        // with a render offset would draw away from the hand by that offset.
        Vec3 current = interpolatedPosition(target, partial).add(((LivingEntityRenderer) event.getRenderer()).getRenderOffset(target, partial));
        Vec3 delta = desired.subtract(current);

        PoseStack pose = event.getPoseStack();
        // The matching popPose happens in restoreGrabbed through the stack reference kept in the
        // snapshot.
        pose.pushPose();
        pose.translate(delta.x, delta.y, delta.z);
        // The target snapshot must be taken before applyHeldTargetPose changes the fields, or
        // restore would write back the posed values.
        RenderSnapshot snapshot = new RenderSnapshot(TargetSnapshot.capture(target), pose);
        applyHeldTargetPose(target, holder, info);
        RENDER_SNAPSHOTS.put(target.getId(), snapshot);
    }

    /**
     * Undoes renderGrabbed in reverse order: entity fields first, then the pose-stack push.
     */
    public static void restoreGrabbed(RenderLivingEvent.Post<?, ?> event) {
        RenderSnapshot snapshot = RENDER_SNAPSHOTS.remove(event.getEntity().getId());
        if (snapshot == null) return;
        snapshot.target.restore(event.getEntity());
        snapshot.pose.popPose();
    }

    /**
     * Linear scan over all grabs, since GRABS is keyed by target and not by holder.
     */
    private static boolean isHolderGrabbing(int holderId) {
        for (GrabInfo info : GRABS.values()) {
            if (info.holderId == holderId) return true;
        }
        return false;
    }

    /**
     * A dead or unloaded holder ends the grab. A target that is not loaded as a living entity
     * keeps it alive; only a loaded, dead target ends it.
     */
    private static boolean grabStillValid(Minecraft mc, GrabInfo info) {
        Entity holderEntity = mc.level.getEntity(info.holderId);
        Entity targetEntity = mc.level.getEntity(info.targetId);
        if (!(holderEntity instanceof LivingEntity holder) || !holder.isAlive()) return false;
        return !(targetEntity instanceof LivingEntity target) || target.isAlive();
    }

    /**
     * Moves the target onto the hand point with no interpolation or motion, and turns off physics
     * and gravity so client movement does not pull it away between ticks.
     */
    private static void stabilizeClientGrab(Minecraft mc, GrabInfo info) {
        if (mc.level == null) return;
        Entity holderEntity = mc.level.getEntity(info.holderId);
        Entity targetEntity = mc.level.getEntity(info.targetId);
        if (!(holderEntity instanceof LivingEntity holder) || !(targetEntity instanceof LivingEntity target)) return;

        Vec3 pos = handPosition(holder, target, 1.0F);
        target.setPos(pos.x, pos.y, pos.z);
        // Both xo/yo/zo and xOld/yOld/zOld are set equal to the new position, so
        // interpolatedPosition and other lerps between old and new positions produce no visible
        // slide.
        target.xo = pos.x;
        target.yo = pos.y;
        target.zo = pos.z;
        target.xOld = pos.x;
        target.yOld = pos.y;
        target.zOld = pos.z;
        // Clearing velocity, physics and gravity is undone only in part by release, which resets
        // physics and gravity but not the on-ground flag or velocity.
        target.setDeltaMovement(Vec3.ZERO);
        target.noPhysics = true;
        target.setNoGravity(true);
        target.setOnGround(false);
    }

    /** Gives a released target its physics and gravity back on the client. */
    private static void release(int targetId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getEntity(targetId) instanceof LivingEntity target) {
            target.noPhysics = false;
            target.setNoGravity(false);
        }
    }

    private static void renderHeldModel(
            LivingEntityRenderer renderer,
            LivingEntity target,
            LivingEntity holder,
            GrabInfo info,
            float partial,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight
    ) {
        EntityModel model = renderer.getModel();
        model.riding = false;
        model.young = target.isBaby();
        model.prepareMobModel(target, 0.0F, 0.0F, partial);
        model.setupAnim(target, 0.0F, 0.0F, info.frozenTick + partial, 0.0F, 0.0F);

        List<PartSnapshot> snapshots = new ArrayList<>();
        GrabPose poseKind = applyGrabbedModelPose(model, snapshots);

        float yaw = Mth.rotLerp(partial, holder.yRotO, holder.getYRot());
        float pitch = Mth.clamp(Mth.lerp(partial, holder.xRotO, holder.getXRot()) * 1.05F, -85.0F, 85.0F);
        float chestPivot = (float) (target.getBbHeight() * grabChestAnchorFactor(target));
        float scale = target.getScale();

        pose.translate(0.0F, chestPivot, 0.0F);
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        if (poseKind == GrabPose.QUADRUPED) {
            pose.mulPose(Axis.ZP.rotationDegrees(-8.0F));
            pose.mulPose(Axis.XP.rotationDegrees(-10.0F));
        } else {
            pose.mulPose(Axis.ZP.rotationDegrees(-12.0F));
            pose.mulPose(Axis.XP.rotationDegrees(-6.0F));
        }
        pose.translate(0.0F, -chestPivot, 0.0F);
        pose.scale(-scale, -scale, scale);
        pose.translate(0.0F, -1.501F, 0.0F);

        VertexConsumer vertex = buffers.getBuffer(model.renderType(renderer.getTextureLocation(target)));
        model.renderToBuffer(pose, vertex, packedLight, LivingEntityRenderer.getOverlayCoords(target, 0.0F));

        for (int i = snapshots.size() - 1; i >= 0; i--) {
            snapshots.get(i).restore();
        }
    }

    /**
     * Picks one of three poses. Humanoid models are tested first by type. Any other model counts
     * as a quadruped only if all four leg fields are found by reflection. Everything else falls
     * back to a small tilt.
     */
    private static GrabPose applyGrabbedModelPose(EntityModel<?> model, List<PartSnapshot> snapshots) {
        if (model instanceof HumanoidModel<?> humanoid) {
            poseHumanoid(humanoid, snapshots);
            return GrabPose.HUMANOID;
        }

        ModelPart rightHind = part(model, "rightHindLeg");
        ModelPart leftHind = part(model, "leftHindLeg");
        ModelPart rightFront = part(model, "rightFrontLeg");
        ModelPart leftFront = part(model, "leftFrontLeg");
        // A model with only some of these leg fields, for example two, falls through to the
        // generic pose.
        if (rightHind != null && leftHind != null && rightFront != null && leftFront != null) {
            poseQuadruped(model, snapshots, rightHind, leftHind, rightFront, leftFront);
            return GrabPose.QUADRUPED;
        }

        poseGeneric(model, snapshots);
        return GrabPose.GENERIC;
    }

    /**
     * All six humanoid parts are saved before changing them, so every value set here can be
     * restored. The rotations are in radians: both arms get an xRot of 2.72, the legs bend
     * slightly forward, and mirrored yRot/zRot signs keep the pose symmetric.
     */
    private static void poseHumanoid(HumanoidModel<?> model, List<PartSnapshot> snapshots) {
        snap(snapshots, model.head, model.body, model.rightArm, model.leftArm, model.rightLeg, model.leftLeg);
        model.head.xRot = 0.55F;
        model.head.yRot = 0.0F;
        model.head.zRot = 0.1F;
        model.body.xRot = 0.18F;
        model.body.yRot = 0.0F;
        model.body.zRot = -0.06F;
        model.rightArm.xRot = 2.72F;
        model.rightArm.yRot = -0.18F;
        model.rightArm.zRot = 0.26F;
        model.leftArm.xRot = 2.72F;
        model.leftArm.yRot = 0.18F;
        model.leftArm.zRot = -0.26F;
        model.rightLeg.xRot = 0.62F;
        model.rightLeg.yRot = 0.1F;
        model.rightLeg.zRot = 0.04F;
        model.leftLeg.xRot = 0.5F;
        model.leftLeg.yRot = -0.1F;
        model.leftLeg.zRot = -0.04F;
    }

    /**
     * Optional parts such as head, body, upperBody and the tail pieces are looked up by name and
     * only saved and posed when present. The four legs are known to be non-null from the caller.
     */
    private static void poseQuadruped(
            EntityModel<?> model,
            List<PartSnapshot> snapshots,
            ModelPart rightHind,
            ModelPart leftHind,
            ModelPart rightFront,
            ModelPart leftFront
    ) {
        ModelPart head = part(model, "head");
        ModelPart body = part(model, "body");
        ModelPart upperBody = part(model, "upperBody");
        ModelPart tail = part(model, "tail");
        ModelPart tail1 = part(model, "tail1");
        ModelPart tail2 = part(model, "tail2");

        // snap skips nulls, so only parts that exist are saved and later restored.
        snap(snapshots, head, body, upperBody, tail, tail1, tail2, rightHind, leftHind, rightFront, leftFront);

        if (head != null) {
            head.xRot = 0.18F;
            head.yRot = 0.0F;
            head.zRot = 0.08F;
        }
        if (body != null) {
            body.xRot = 0.10F;
            body.yRot = 0.0F;
            body.zRot = -0.08F;
        }
        if (upperBody != null) {
            upperBody.xRot = 0.08F;
            upperBody.yRot = 0.0F;
            upperBody.zRot = -0.06F;
        }

        // Front legs get mirrored rotations, like the humanoid arms. Hind legs are only tilted
        // slightly.
        rightFront.xRot = 2.55F;
        rightFront.yRot = -0.18F;
        rightFront.zRot = 0.24F;
        leftFront.xRot = 2.55F;
        leftFront.yRot = 0.18F;
        leftFront.zRot = -0.24F;

        rightHind.xRot = 0.18F;
        rightHind.yRot = -0.08F;
        rightHind.zRot = 0.08F;
        leftHind.xRot = 0.18F;
        leftHind.yRot = 0.08F;
        leftHind.zRot = -0.08F;

        if (tail != null) tail.xRot = 1.05F;
        if (tail1 != null) tail1.xRot = 1.10F;
        if (tail2 != null) tail2.xRot = 1.18F;
    }

    /**
     * Only HierarchicalModel roots are changed. Any other model is left as it is, and nothing is
     * saved for it.
     */
    private static void poseGeneric(EntityModel<?> model, List<PartSnapshot> snapshots) {
        if (model instanceof HierarchicalModel<?> hierarchical) {
            ModelPart root = hierarchical.root();
            snap(snapshots, root);
            // The tilt is added to the root's current rotation rather than set outright, so it
            // stacks on whatever the animation set up. The saved snapshot removes it again.
            root.xRot += 0.08F;
            root.zRot += -0.12F;
        }
    }

    /**
     * Snapshots are appended in argument order.
     */
    private static void snap(List<PartSnapshot> snapshots, ModelPart... parts) {
        for (ModelPart part : parts) {
            if (part != null) snapshots.add(new PartSnapshot(part));
        }
    }

    /**
     * Returns null when the field does not exist, is not a ModelPart, or cannot be read.
     */
    private static ModelPart part(EntityModel<?> model, String name) {
        try {
            Field field = field(model.getClass(), name);
            Object value = field == null ? null : field.get(model);
            return value instanceof ModelPart part ? part : null;
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    /**
     * Looks the name up on the class and then on each superclass, stopping before Object. The
     * result is cached per concrete class.
     */
    private static Field field(Class<?> type, String name) {
        Map<String, Field> cached = MODEL_FIELD_CACHE.computeIfAbsent(type, ignored -> new HashMap<>());
        // containsKey is needed because misses are stored as null values, and a plain get could
        // not tell a cached miss from a name never looked up.
        if (cached.containsKey(name)) return cached.get(name);

        Class<?> current = type;
        // The first class in the chain that declares the name wins, so a subclass field hides a
        // superclass field of the same name.
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                cached.put(name, field);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        cached.put(name, null);
        return null;
    }

    /**
     * Freezes the target's animation inputs and turns it to face the holder. Every field written
     * here is also captured by TargetSnapshot, so restoreGrabbed can undo it.
     */
    private static void applyHeldTargetPose(LivingEntity target, LivingEntity holder, GrabInfo info) {
        // Adding 180 degrees to the holder's yaw points the target back toward the holder. Pitch
        // follows the holder but is clamped to the range from -85 to 85.
        float yaw = holder.getYRot() + 180.0F;
        float pitch = Mth.clamp(holder.getXRot(), -85.0F, 85.0F);
        // Pinning tickCount to the value captured when the grab began stops age-driven animations
        // from advancing while the target is held.
        target.tickCount = info.frozenTick;
        target.walkDist = target.walkDistO;
        target.walkAnimation.setSpeed(0.0F);
        target.walkAnimation.update(0.0F, 1.0F);
        target.swinging = false;
        target.swingTime = 0;
        target.attackAnim = 0.0F;
        target.oAttackAnim = 0.0F;
        target.hurtTime = 0;
        target.hurtDuration = 0;
        target.setPose(Pose.STANDING);
        target.setSprinting(false);
        target.setShiftKeyDown(false);
        target.setSwimming(false);
        target.setYRot(yaw);
        target.yRotO = yaw;
        target.setXRot(pitch);
        target.xRotO = pitch;
        target.yBodyRot = yaw;
        target.yBodyRotO = yaw;
        target.yHeadRot = yaw;
        target.yHeadRotO = yaw;
    }

    /**
     * Computes the world position for the target's feet so that its chest sits at the holder's
     * hand. The calculation starts from the interpolated eye point, moves forward along the look
     * vector and sideways along a level right vector, then drops by 0.42 plus the chest anchor
     * height.
     */
    private static Vec3 handPosition(LivingEntity holder, LivingEntity target, float partial) {
        Vec3 eye = new Vec3(
                Mth.lerp(partial, holder.xo, holder.getX()),
                Mth.lerp(partial, holder.yo, holder.getY()) + holder.getEyeHeight(),
                Mth.lerp(partial, holder.zo, holder.getZ())
        );
        Vec3 look = holder.getViewVector(partial);
        // A near-zero view vector falls back to a level direction built from the view yaw, so
        // normalize never divides by zero.
        if (look.lengthSqr() < 1.0E-6) {
            double yaw = Math.toRadians(holder.getViewYRot(partial));
            look = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        look = look.normalize();
        // The right vector comes from yaw alone, so looking up or down does not tilt the sideways
        // offset.
        Vec3 right = stableRightVector(holder.getViewYRot(partial));
        boolean flying = holder.isFallFlying() || holder instanceof Player player && player.getAbilities().flying;
        // Forward distance is width × 0.24 + 0.98, clamped to the range from 1.02 to 1.55. A
        // target 0.6 wide gives 1.124, and a target 3.0 wide gives 1.70, which is clamped to 1.55.
        double forward = Math.max(1.02, Math.min(1.55, target.getBbWidth() * 0.24 + 0.98));
        if (flying) forward += 0.38;
        // A holder that is fall-flying, or a player whose abilities report flying, holds the
        // target 0.38 further forward and 1.02 rather than 0.86 to the side.
        double rightOffset = flying ? 1.02 : 0.86;
        double chestAnchor = target.getBbHeight() * grabChestAnchorFactor(target);
        // For a target 1.8 tall and 0.6 wide, the chest anchor is 1.8 × 0.64 = 1.152, so the point
        // drops 1.572 below the forward and sideways offset eye point.
        return eye.add(look.scale(forward)).add(right.scale(rightOffset)).add(0.0, -0.42 - chestAnchor, 0.0);
    }

    /**
     * Returns the fraction of bounding-box height treated as chest level.
     */
    private static double grabChestAnchorFactor(LivingEntity target) {
        double width = Math.max(0.2, target.getBbWidth());
        // Width is floored at 0.2 so very thin boxes do not count as tall too easily. Height 0.9
        // and width 0.9 gives 0.9 > 1.215, which is false, so 0.56. Height 0.7 and width 0.4 gives
        // 0.7 > 0.54, so 0.64.
        return target.getBbHeight() > width * 1.35 ? 0.64 : 0.56;
    }

    /**
     * Uses the same sin/cos form as the yaw fallback in handPosition, turned 90 degrees. Yaw 0
     * gives a look of (0, 0, 1) and a right vector of (-1, 0, 0).
     */
    private static Vec3 stableRightVector(float yawDegrees) {
        double yaw = Math.toRadians(yawDegrees + 90.0F);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw)).normalize();
    }

    /**
     * Interpolates between xOld and the current position, which are kept equal for held targets by
     * stabilizeClientGrab.
     */
    private static Vec3 interpolatedPosition(LivingEntity entity, float partial) {
        return new Vec3(
                Mth.lerp(partial, entity.xOld, entity.getX()),
                Mth.lerp(partial, entity.yOld, entity.getY()),
                Mth.lerp(partial, entity.zOld, entity.getZ())
        );
    }

    /**
     * Per-grab record. Holder and target ids never change after creation, and only ttl is counted
     * down.
     */
    private static final class GrabInfo {
        final int holderId;
        final int targetId;
        /**
         * This is 0 when no level is loaded or the target is not found at creation time.
         */
        final int frozenTick;
        int ttl;

        GrabInfo(int holderId, int targetId, int ttl) {
            this.holderId = holderId;
            this.targetId = targetId;
            Entity target = Minecraft.getInstance().level == null ? null : Minecraft.getInstance().level.getEntity(targetId);
            this.frozenTick = target == null ? 0 : target.tickCount;
            this.ttl = ttl;
        }
    }

    /**
     * Only the fields overwritten by applyHolderGrabAnimation are saved.
     */
    private static final class HolderSnapshot {
        final boolean swinging;
        final InteractionHand swingingArm;
        final int swingTime;
        final float attackAnim;
        final float oldAttackAnim;

        private HolderSnapshot(boolean swinging, InteractionHand swingingArm, int swingTime, float attackAnim, float oldAttackAnim) {
            this.swinging = swinging;
            this.swingingArm = swingingArm;
            this.swingTime = swingTime;
            this.attackAnim = attackAnim;
            this.oldAttackAnim = oldAttackAnim;
        }

        static HolderSnapshot capture(LivingEntity entity) {
            return new HolderSnapshot(entity.swinging, entity.swingingArm, entity.swingTime, entity.attackAnim, entity.oAttackAnim);
        }

        void restore(LivingEntity entity) {
            entity.swinging = swinging;
            entity.swingingArm = swingingArm;
            entity.swingTime = swingTime;
            entity.attackAnim = attackAnim;
            entity.oAttackAnim = oldAttackAnim;
        }

    }

    /**
     * Pairs the saved target fields with the exact PoseStack that received pushPose, so the pop in
     * restoreGrabbed hits the same stack.
     */
    private static final class RenderSnapshot {
        final TargetSnapshot target;
        final PoseStack pose;

        RenderSnapshot(TargetSnapshot target, PoseStack pose) {
            this.target = target;
            this.pose = pose;
        }
    }

    /**
     * Holds every field that applyHeldTargetPose writes, so restore returns the entity to its
     * pre-render state.
     */
    private static final class TargetSnapshot {
        final int tickCount;
        final boolean swinging;
        final InteractionHand swingingArm;
        final int swingTime;
        final float attackAnim;
        final float oldAttackAnim;
        final int hurtTime;
        final int hurtDuration;
        final Pose pose;
        final boolean sprinting;
        final boolean crouching;
        final boolean swimming;
        final float yRot;
        final float yRotO;
        final float xRot;
        final float xRotO;
        final float yBodyRot;
        final float yBodyRotO;
        final float yHeadRot;
        final float yHeadRotO;
        final float walkDist;
        final float walkDistO;

        private TargetSnapshot(LivingEntity entity) {
            tickCount = entity.tickCount;
            swinging = entity.swinging;
            swingingArm = entity.swingingArm;
            swingTime = entity.swingTime;
            attackAnim = entity.attackAnim;
            oldAttackAnim = entity.oAttackAnim;
            hurtTime = entity.hurtTime;
            hurtDuration = entity.hurtDuration;
            pose = entity.getPose();
            sprinting = entity.isSprinting();
            crouching = entity.isShiftKeyDown();
            swimming = entity.isSwimming();
            yRot = entity.getYRot();
            yRotO = entity.yRotO;
            xRot = entity.getXRot();
            xRotO = entity.xRotO;
            yBodyRot = entity.yBodyRot;
            yBodyRotO = entity.yBodyRotO;
            yHeadRot = entity.yHeadRot;
            yHeadRotO = entity.yHeadRotO;
            walkDist = entity.walkDist;
            walkDistO = entity.walkDistO;
        }

        static TargetSnapshot capture(LivingEntity entity) {
            return new TargetSnapshot(entity);
        }

        /**
         * Values are written back through the same setters used to change them, for pose,
         * sprinting, crouching, swimming and rotations.
         */
        void restore(LivingEntity entity) {
            entity.tickCount = tickCount;
            entity.swinging = swinging;
            entity.swingingArm = swingingArm;
            entity.swingTime = swingTime;
            entity.attackAnim = attackAnim;
            entity.oAttackAnim = oldAttackAnim;
            entity.hurtTime = hurtTime;
            entity.hurtDuration = hurtDuration;
            entity.setPose(pose);
            entity.setSprinting(sprinting);
            entity.setShiftKeyDown(crouching);
            entity.setSwimming(swimming);
            entity.setYRot(yRot);
            entity.yRotO = yRotO;
            entity.setXRot(xRot);
            entity.xRotO = xRotO;
            entity.yBodyRot = yBodyRot;
            entity.yBodyRotO = yBodyRotO;
            entity.yHeadRot = yHeadRot;
            entity.yHeadRotO = yHeadRotO;
            entity.walkDist = walkDist;
            entity.walkDistO = walkDistO;
        }
    }

    /**
     * Saves offsets and rotations of one model part.
     */
    private static final class PartSnapshot {
        private final ModelPart part;
        private final float x;
        private final float y;
        private final float z;
        private final float xRot;
        private final float yRot;
        private final float zRot;

        private PartSnapshot(ModelPart part) {
            this.part = part;
            this.x = part.x;
            this.y = part.y;
            this.z = part.z;
            this.xRot = part.xRot;
            this.yRot = part.yRot;
            this.zRot = part.zRot;
        }

        private void restore() {
            part.x = x;
            part.y = y;
            part.z = z;
            part.xRot = xRot;
            part.yRot = yRot;
            part.zRot = zRot;
        }
    }

    /**
     * The kind of pose chosen by applyGrabbedModelPose.
     */
    private enum GrabPose {
        HUMANOID,
        QUADRUPED,
        GENERIC
    }
}
