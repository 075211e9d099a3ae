// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void setSpeed(float speed) { this.speed = speed; }

    public void update(float targetSpeed, float changeRate) {
        speed += (targetSpeed - speed) * changeRate;
        position += speed;
    }

}
