// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    public float attackAnim, oAttackAnim;
    private boolean fallFlying;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offHandItem = ItemStack.EMPTY;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(type.attributeBases);
        health = getMaxHealth();
    }

    // ── attributes and health ────────────────────────────────────────────

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    /** As the game does once per tick: reacts to attribute changes (max health lowered below health). */
    protected void refreshDirtyAttributes() {
        for (AttributeInstance inst : new ArrayList<>(attributes.getAttributesToUpdate())) {
            if (inst.getAttribute().value() == Attributes.MAX_HEALTH.value() && getHealth() > getMaxHealth())
                setHealth(getMaxHealth());
        }
        attributes.getAttributesToUpdate().clear();
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(getMaxHealth(), health)); }

    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        // No LivingHealEvent is posted, so listeners cannot change or cancel a heal as they can in
        // NeoForge.
        float h = getHealth();
        if (h > 0.0f) setHealth(h + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0f; }

    @Override
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE) * (isBaby() ? 0.5f : 1.0f); }

    public boolean isBaby() { return false; }

    @Override
    protected double getDefaultGravity() { return 0.1; }

    // ── damage ───────────────────────────────────────────────────────────

    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Hits are never ignored for invulnerability ticks in this stub, so two hits in a row both
        // land in full; the game skips or reduces a hit while invulnerableTime is still high.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = Math.max(0.0f, event.getAmount());
        hurtTime = hurtDuration = 10;
        Entity attacker = source.getEntity();
        actuallyHurt(source, amount);
        if (attacker != null && attacker != this) knockback(0.5f, attacker.getX() - getX(), attacker.getZ() - getZ());
        if (isDeadOrDying()) die(source);
        return true;
    }

    private static boolean isFireDamage(DamageSource source) {
        String id = source.getMsgId();
        return id.equals("onFire") || id.equals("inFire") || id.equals("lava");
    }

    /**
     * Takes the amount straight off health, unlike the game, which first lowers it by armor, the
     * resistance effect, protection enchantments and absorption.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (amount != 0.0f) setHealth(getHealth() - amount);
    }

    /** Death as the game does: LivingDeathEvent first (cancel = not dead), then the entity is dead. */
    public void die(DamageSource source) {
        // Beyond the event and the dying pose nothing happens: no loot or experience is dropped,
        // as the game does on death.
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (!isRemoved() && !dead) {
            dead = true;
            setPose(Pose.DYING);
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved() && !(this instanceof Player))
            remove(RemovalReason.KILLED);
    }

    /** Pushed away from (x, z), the direction toward the attacker, by the strength the event leaves (less by resistance). */
    public void knockback(double strength, double x, double z) {
        // The push is simply added to the motion with no lift, whereas the game halves the current
        // horizontal motion and, on the ground, lifts the entity by up to 0.4.
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled()) return;
        strength = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (strength <= 0.0) return;
        Vec3 away = new Vec3(-event.getRatioX(), 0.0, -event.getRatioZ()).normalize().scale(strength);
        push(away.x, 0.0, away.z);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        int damage = calculateFallDamage(event.getDistance(), event.getDamageMultiplier());
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    /** One damage per block fallen past the safe fall distance, times the multipliers. */
    protected int calculateFallDamage(float fallDistance, float multiplier) {
        // The result is truncated, while the game rounds up with Mth.ceil: falling 5.5 blocks with
        // a safe distance of 3 and both multipliers 1 gives 2 here but 3 in the game.
        double past = fallDistance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        return (int) (past * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }

    public boolean hasLineOfSight(Entity entity) {
        if (entity.level() != level()) return false;
        Vec3 from = new Vec3(getX(), getEyeY(), getZ());
        Vec3 to = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    // ── effects ──────────────────────────────────────────────────────────

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // No MobEffectEvent.Applicable or MobEffectEvent.Added is posted here and canBeAffected is
        // not checked, though the game's addEffect does both.
        MobEffectInstance old = activeEffects.get(instance.getEffect().value());
        if (old == null) {
            activeEffects.put(instance.getEffect().value(), instance);
            return true;
        }
        return old.update(instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect)).isCanceled()) return false;
        MobEffectInstance removed = activeEffects.remove(effect.value());
        return removed != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public Collection<MobEffectInstance> getActiveEffects() { return Collections.unmodifiableCollection(activeEffects.values()); }

    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (inst.tick(this, () -> {})) continue;
            if (level().isClientSide()) continue;
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, inst)).isCanceled()) continue;
            if (activeEffects.get(inst.getEffect().value()) == inst) activeEffects.remove(inst.getEffect().value());
        }
    }

    // ── hands and item use ───────────────────────────────────────────────

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : offHandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHandItem = stack; else offHandItem = stack;
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack held = getItemInHand(usedHand);
        if (held.isEmpty() || held.getItem() != useItem.getItem()) {
            stopUsingItem();
            return;
        }
        useItem = held;
        if (--useItemRemaining <= 0 && !level().isClientSide()) completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack used = useItem;
        ItemStack result = used.finishUsingItem(level(), this);
        if (result != used) setItemInHand(usedHand, result);
        stopUsingItem();
    }

    protected void updateSwingTime() {
        if (swinging) {
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swingTime / 6.0f;
    }

    // ── flight ───────────────────────────────────────────────────────────

    public boolean isFallFlying() { return fallFlying; }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
        setPose(fallFlying ? Pose.FALL_FLYING : Pose.STANDING);
    }

    // ── ticking ──────────────────────────────────────────────────────────

    @Override
    public void setYHeadRot(float rot) { yHeadRot = rot; }

    @Override
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    @Override
    public void baseTick() {
        oAttackAnim = attackAnim;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (!level().isClientSide() && isAlive()) tickAir();
        if (isDeadOrDying()) tickDeath();
        tickEffects();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
    }

    /** Under water the air runs down by one a tick, then drowning hurts 2 once a second; out of water it refills. */
    private void tickAir() {
        if (!isUnderWater() || canBreatheUnderwater()) setAirSupply(getMaxAirSupply());
        else if (getAirSupply() > 0) setAirSupply(getAirSupply() - 1);
        else if (tickCount % 20 == 0) hurt(damageSources().drown(), 2.0f);
    }

    public boolean canBreatheUnderwater() { return false; }

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        updateSwingTime();
        if (!isRemoved()) aiStep();
        refreshDirtyAttributes();
    }

    public void aiStep() {
        if (isDeadOrDying()) return;
        serverAiStep();
        travel();
    }

    protected void serverAiStep() {
    }

    /** Moves by the current motion, then gravity (levitation: a steady rise instead) and drag, more on the ground.
     *  While fall flying: only a little gravity and light drag, and fall flying ends on the ground. */
    protected void travel() {
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        if (fallFlying) {
            if (onGround()) setFallFlying(false);
            setDeltaMovement(v.x * 0.99, v.y * 0.99 - getGravity() / 10.0, v.z * 0.99);
            return;
        }
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        // The game multiplies vertical speed by 0.98 and horizontal by 0.91 in air and by block
        // friction on the ground; levitation there eases toward its speed instead of setting it at
        // once.
        double vy = levitation != null ? 0.1 * (levitation.getAmplifier() + 1) : (v.y - getGravity()) * 0.95;
        double drag = onGround() ? 0.5 : 0.9;
        setDeltaMovement(v.x * drag, vy, v.z * drag);
    }
}
