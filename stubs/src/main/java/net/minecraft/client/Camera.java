// Stand-in for Minecraft's net.minecraft.client.Camera
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final float THIRD_PERSON_DISTANCE = 4.0F;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private boolean detached;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    /** Each frame: at the entity's interpolated eye, looking its way; detached = third person, pulled back. */
    public void setup(Level level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        if (thirdPersonReverse) {
            yaw += 180.0F;
            pitch = -pitch;
        }
        setRotation(yaw, pitch);
        position = new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
        if (detached) {
            Vec3 back = new Vec3(forwards.x(), forwards.y(), forwards.z()).scale(-THIRD_PERSON_DISTANCE);
            Vec3 wanted = position.add(back);
            HitResult hit = level.clip(new ClipContext(position, wanted, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            double distance = THIRD_PERSON_DISTANCE;
            if (hit.getType() != HitResult.Type.MISS) distance = Math.max(0, hit.getLocation().distanceTo(position) - 0.1);
            position = position.add(back.normalize().scale(distance));
        }
    }

    /** NeoForge: ViewportEvent.ComputeCameraAngles results are applied through this. */
    public void setAnglesInternal(float yaw, float pitch) {
        setRotation(yaw, pitch);
    }

    private void setRotation(float yaw, float pitch) {
        this.xRot = pitch;
        this.yRot = yaw;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0.0F);
        new Vector3f(0, 0, -1).rotate(rotation, forwards);
        new Vector3f(0, 1, 0).rotate(rotation, up);
        new Vector3f(-1, 0, 0).rotate(rotation, left);
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public Vector3f getLookVector() {
        return forwards;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }
}
