// Stand-in for Minecraft's net.minecraft.world.entity.Entity
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    public float walkDist, walkDistO;
    public float fallDistance;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public int tickCount;
    private boolean onGround;
    private boolean noGravity;
    private int remainingFireTicks = -1;
    private int airSupply = getMaxAirSupply();
    private boolean glowingTag;
    private boolean sprinting;
    private boolean swimming;
    private boolean shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private Component customName;
    private boolean customNameVisible;
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private Entity vehicle;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    // ── position, rotation, motion ────────────────────────────────────────

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void setOldPosAndRot() {
        xOld = xo = position.x;
        yOld = yo = position.y;
        zOld = zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    public float getYRot() { return yRot; }

    /**
     * A non-finite angle becomes 0 here; the game keeps the previous angle.
     */
    public void setYRot(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : 0.0f; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = Float.isFinite(xRot) ? Mth.clamp(xRot % 360.0f, -90.0f, 90.0f) : 0.0f; }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    protected double getDefaultGravity() { return 0.0; }

    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    // ── size, eyes, looking ──────────────────────────────────────────────

    protected float getScale() { return 1.0f; }

    public float getBbWidth() { return type.getWidth() * getScale(); }

    public float getBbHeight() { return type.getHeight() * getScale(); }

    public float getEyeHeight() { return type.eyeHeight() * getScale(); }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(partialTick == 1.0f ? xRot : Mth.lerp(partialTick, xRotO, xRot),
                partialTick == 1.0f ? yRot : Mth.lerp(partialTick, yRotO, yRot));
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0f ? yRot : Mth.lerp(partialTick, yRotO, yRot);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = xRot * (Math.PI / 180.0);
        double yaw = -yRot * (Math.PI / 180.0);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x, dy = position.y - y, dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ── ticking and moving ───────────────────────────────────────────────

    /** One game tick of this entity (the level calls it, then posts EntityTickEvent.Post). */
    public void tick() {
        setOldPosAndRot();
        tickCount++;
        baseTick();
    }

    public void baseTick() {
        walkDistO = walkDist;
        if (isInWater()) {
            resetFallDistance();
            if (remainingFireTicks > 0) clearFire();
        }
        if (remainingFireTicks > 0 && !level.isClientSide()) {
            // Fire-immune entities lose one fire tick per tick here; the game takes four per tick
            // from them.
            if (!fireImmune() && remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0f);
            setRemainingFireTicks(remainingFireTicks - 1);
        }
    }

    /** Moves by the given amount; without noPhysics solid blocks stop it (sideways, on top of them, under them). */
    public void move(MoverType type, Vec3 movement) {
        double startY = position.y;
        if (noPhysics) {
            setPos(position.x + movement.x, position.y + movement.y, position.z + movement.z);
            return;
        }
        // As the game does: the vertical move is resolved first, then the horizontal ones at the new height.
        double ny = position.y + movement.y;
        // Both checks look only at the block columns under the entity's centre and treat blocks as
        // full cubes; the game collides the whole bounding box against block shapes and lets
        // entities step up.
        int bx = Mth.floor(position.x), bz = Mth.floor(position.z);
        boolean landed = false;
        boolean hitCeiling = false;
        if (movement.y <= 0) {
            for (int top = Mth.floor(position.y); top >= Mth.ceil(ny); top--) {
                if (level.getBlockState(new BlockPos(bx, top - 1, bz)).isSolid()) {
                    ny = top;
                    landed = true;
                    break;
                }
            }
        } else {
            double h = getBbHeight();
            for (int bottom = Mth.ceil(position.y + h); bottom <= Mth.floor(ny + h); bottom++) {
                if (level.getBlockState(new BlockPos(bx, bottom, bz)).isSolid()) {
                    ny = bottom - h;
                    hitCeiling = true;
                    break;
                }
            }
        }
        // Swept in steps under a block, so a fast entity stops at a wall instead of passing through it.
        double nx = position.x, nz = position.z;
        boolean blockedX = false, blockedZ = false;
        int steps = (int) Math.ceil(Math.max(Math.abs(movement.x), Math.abs(movement.z)) / 0.5);
        for (int i = 1; i <= steps; i++) {
            if (!blockedX && movement.x != 0.0) {
                double tx = position.x + movement.x * i / steps;
                if (bodyBlocked(tx, ny, nz)) blockedX = true; else nx = tx;
            }
            if (!blockedZ && movement.z != 0.0) {
                double tz = position.z + movement.z * i / steps;
                if (bodyBlocked(nx, ny, tz)) blockedZ = true; else nz = tz;
            }
        }
        setPos(nx, ny, nz);
        walkDist += (float) Math.sqrt(movement.x * movement.x + movement.z * movement.z);
        horizontalCollision = blockedX || blockedZ;
        verticalCollision = landed || hitCeiling;
        Vec3 v = deltaMovement;
        setDeltaMovement(blockedX ? 0.0 : v.x, verticalCollision ? 0.0 : v.y, blockedZ ? 0.0 : v.z);
        onGround = landed;
        checkFallDamage(ny - startY, onGround);
    }

    private boolean bodyBlocked(double x, double y, double z) {
        int bx = Mth.floor(x), bz = Mth.floor(z);
        for (int by = Mth.floor(y + 1.0E-3); by <= Mth.floor(y + Math.max(1.0E-3, getBbHeight() - 1.0E-3)); by++) {
            if (level.getBlockState(new BlockPos(bx, by, bz)).isSolid()) return true;
        }
        return false;
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            // Damage is caused directly; the game routes it through the landed-on block, which can
            // reduce or cancel it.
            if (fallDistance > 0.0f) causeFallDamage(fallDistance, 1.0f, damageSources().fall());
            resetFallDistance();
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    public void resetFallDistance() { fallDistance = 0.0f; }

    public boolean isInWater() {
        // Looks only at the fluid in the block at the entity's feet; the game tracks whole-box
        // contact with water, refreshed each tick.
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    public boolean isUnderWater() {
        return level.getFluidState(BlockPos.containing(position.x, getEyeY(), position.z)).is(FluidTags.WATER);
    }

    public int getAirSupply() { return airSupply; }

    public void setAirSupply(int air) { airSupply = air; }

    public int getMaxAirSupply() { return 300; }

    // ── damage and fire ──────────────────────────────────────────────────

    public DamageSources damageSources() { return level.damageSources(); }

    /** Non-living entities take no damage (the game only marks them hurt). */
    public boolean hurt(DamageSource source, float amount) {
        // Marks even invulnerable entities; the game returns first when the entity is invulnerable
        // to the source.
        hurtMarked = true;
        return false;
    }

    public boolean fireImmune() { return false; }

    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0f)); }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public void clearFire() { setRemainingFireTicks(0); }

    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    /** Struck by lightning: set on fire and hurt. */
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        // Always raises fire to at least 8 seconds; the game adds one fire tick and ignites for 8
        // seconds only when that brings the count to exactly zero.
        igniteForSeconds(8.0f);
        hurt(damageSources().lightningBolt(), 5.0f);
    }

    // ── flags, names, tags ───────────────────────────────────────────────

    public boolean hasGlowingTag() { return glowingTag; }

    public void setGlowingTag(boolean glowing) { glowingTag = glowing; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isSwimming() { return swimming; }

    public void setSwimming(boolean swimming) { this.swimming = swimming; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public Pose getPose() { return pose; }

    public void setPose(Pose pose) { this.pose = pose; }

    public Entity getVehicle() { return vehicle; }

    public void stopRiding() { vehicle = null; }

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { customName = name; }

    public boolean hasCustomName() { return customName != null; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    protected Component getTypeName() { return type.getDescription(); }

    public Component getName() { return customName != null ? customName : getTypeName(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ── data attachments (NeoForge IAttachmentHolder) ─────────────────────

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    // ── sound ────────────────────────────────────────────────────────────

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Ignores the silent flag, which in the game suppresses the sound.
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ── removal ──────────────────────────────────────────────────────────

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    /** Marks the entity removed; the level drops removed entities from its lists. */
    public void remove(RemovalReason reason) { setRemoved(reason); }

    public final void discard() { remove(RemovalReason.DISCARDED); }

    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    // ── saving ───────────────────────────────────────────────────────────

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // These keys do not match the game's format, which keeps position as a Pos list, rotation
        // as Rotation and the UUID as an int array, and also saves motion and air.
        tag.putDouble("PosX", position.x);
        tag.putDouble("PosY", position.y);
        tag.putDouble("PosZ", position.z);
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Glowing", glowingTag);
        tag.putLong("UUIDMost", uuid.getMostSignificantBits());
        tag.putLong("UUIDLeast", uuid.getLeastSignificantBits());
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("YRot"), tag.getFloat("XRot"));
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        onGround = tag.getBoolean("OnGround");
        noGravity = tag.getBoolean("NoGravity");
        glowingTag = tag.getBoolean("Glowing");
        if (tag.contains("UUIDMost")) uuid = new UUID(tag.getLong("UUIDMost"), tag.getLong("UUIDLeast"));
        persistentData = tag.contains("NeoForgeData") ? tag.getCompound("NeoForgeData").copy() : null;
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + "/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }

    /**
     * Lacks the game's chunk-unload and dimension-change reasons.
     */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER
    }
}
