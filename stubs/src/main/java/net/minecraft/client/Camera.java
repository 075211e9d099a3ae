// Stand-in for Minecraft's net.minecraft.client.Camera
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private static final float THIRD_PERSON_DISTANCE = 4.0F;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private boolean detached;
    private float xRot;
    private float yRot;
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
            // Pulled back behind the head, but not past the first block in the way.
            position = level.clip(new ClipContext(position, wanted, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getLocation();
        }
    }

    /** NeoForge: ViewportEvent.ComputeCameraAngles results are applied through this. */
    public void setAnglesInternal(float yaw, float pitch) {
        setRotation(yaw, pitch);
    }

    /** Forwards is the look direction at these angles; left is level (the camera does not roll); up is forwards x left. */
    private void setRotation(float yaw, float pitch) {
        this.xRot = pitch;
        this.yRot = yaw;
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        forwards.set(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
        left.set(Math.cos(y), 0, Math.sin(y));
        forwards.cross(left, up);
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
