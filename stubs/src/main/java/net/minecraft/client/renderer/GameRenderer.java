// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance("position_color", DefaultVertexFormat.POSITION_COLOR);
    /**
     * The field of view is fixed here; Minecraft takes it from the player's options and the
     * ComputeFov event, which this stub never posts.
     */
    private static final float FOV = 70.0F;
    /**
     * Entities come from a cube of this half-width around the camera, rather than from Minecraft's
     * per-entity distance and frustum checks.
     */
    private static final double ENTITY_RENDER_DISTANCE = 64.0;
    /** No light engine: everything is drawn at full sky light. */
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final Map<Class<?>, LivingEntityRenderer<?, ?>> renderers = new HashMap<>();
    /** Host: the GUI the last frame painted (null without a screen). */
    public GuiGraphics lastGui;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Host entry: one frame. Camera, camera angles event, entities (render events), level stage event, screen. */
    public void render(float partialTick) {
        minecraft.getTimer().advance(partialTick, minecraft.isPaused());
        DeltaTracker deltaTracker = minecraft.getTimer();
        BufferUploader.DRAWS.clear();
        LivingEntityRenderer.DRAWN.clear();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        if (minecraft.level != null && minecraft.player != null) {
            renderLevel(deltaTracker.getGameTimeDeltaPartialTick(true), deltaTracker, buffers);
        }
        lastGui = null;
        if (minecraft.screen != null) {
            GuiGraphics graphics = new GuiGraphics(minecraft, buffers);
            int mouseX = (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth());
            int mouseY = (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight());
            minecraft.screen.render(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
            lastGui = graphics;
        }
        buffers.endBatch();
    }

    private void renderLevel(float partialTick, DeltaTracker deltaTracker, MultiBufferSource.BufferSource buffers) {
        CameraType cameraType = minecraft.options.getCameraType();
        mainCamera.setup(minecraft.level, minecraft.player, !cameraType.isFirstPerson(), cameraType.isMirrored(), partialTick);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(
                this, mainCamera, partialTick, mainCamera.getYRot(), mainCamera.getXRot(), 0.0F));
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        Matrix4f modelView = new Matrix4f()
                .rotationZ((float) Math.toRadians(angles.getRoll()))
                .rotateX((float) Math.toRadians(mainCamera.getXRot()))
                .rotateY((float) Math.toRadians(mainCamera.getYRot()) + (float) Math.PI);
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(FOV),
                (float) minecraft.getWindow().getScreenWidth() / minecraft.getWindow().getScreenHeight(), 0.05F, 1024.0F);

        Vec3 cam = mainCamera.getPosition();
        double r = ENTITY_RENDER_DISTANCE;
        PoseStack entityPose = new PoseStack();
        for (LivingEntity entity : minecraft.level.getEntitiesOfClass(LivingEntity.class,
                new AABB(cam.x - r, cam.y - r, cam.z - r, cam.x + r, cam.y + r, cam.z + r))) {
            if (entity == mainCamera.getEntity() && !mainCamera.isDetached()) continue;
            renderEntity(entity, partialTick, cam, entityPose, buffers);
        }
        buffers.endBatch();

        PoseStack levelPose = new PoseStack();
        levelPose.mulPose(modelView);
        // Only this one stage event is posted and no blocks or terrain are drawn, while
        // Minecraft's level rendering posts the event at many stages.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                levelPose, modelView, projection, deltaTracker, mainCamera));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntity(LivingEntity entity, float partialTick, Vec3 cam, PoseStack poseStack, MultiBufferSource buffers) {
        LivingEntityRenderer renderer = rendererFor(entity);
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate(Mth.lerp(partialTick, entity.xOld, entity.getX()) - cam.x + offset.x,
                Mth.lerp(partialTick, entity.yOld, entity.getY()) - cam.y + offset.y,
                Mth.lerp(partialTick, entity.zOld, entity.getZ()) - cam.z + offset.z);
        renderer.render(entity, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, buffers, FULL_BRIGHT);
        poseStack.popPose();
    }

    /** One renderer per entity class: players and monsters get the humanoid model, other mobs a one-bone model. */
    private LivingEntityRenderer<?, ?> rendererFor(LivingEntity entity) {
        // Renderers are built here per entity class, with a texture path made from the class's
        // simple name, instead of coming from Minecraft's entity renderer registry.
        return renderers.computeIfAbsent(entity.getClass(), type -> {
            ResourceLocation texture = ResourceLocation.withDefaultNamespace(
                    "textures/entity/" + type.getSimpleName().toLowerCase() + ".png");
            if (entity instanceof Player) return new PlayerRenderer(new HumanoidModel<>(humanoidRoot()), texture);
            if (entity instanceof Monster) return new LivingEntityRenderer<>(new HumanoidModel<>(humanoidRoot()), texture);
            return new LivingEntityRenderer<>(new SimpleModel(), texture);
        });
    }

    private static ModelPart humanoidRoot() {
        Map<String, ModelPart> parts = new HashMap<>();
        parts.put("head", part(0, 0));
        parts.put("body", part(0, 0));
        parts.put("right_arm", part(-5, 2));
        parts.put("left_arm", part(5, 2));
        parts.put("right_leg", part(-2, 12));
        parts.put("left_leg", part(2, 12));
        return new ModelPart(parts);
    }

    private static ModelPart part(float x, float y) {
        ModelPart part = new ModelPart(Map.of());
        part.setPos(x, y, 0);
        return part;
    }

    private static final class SimpleModel extends HierarchicalModel<LivingEntity> {
        private final ModelPart head = part(0, 0);
        private final ModelPart root = new ModelPart(Map.of("head", head, "body", part(0, 0)));

        @Override
        public ModelPart root() {
            return root;
        }

        @Override
        public void setupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            head.yRot = (float) Math.toRadians(netHeadYaw);
            head.xRot = (float) Math.toRadians(headPitch);
        }
    }
}
