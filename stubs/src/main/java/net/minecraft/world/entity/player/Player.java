// Stand-in for Minecraft's net.minecraft.world.entity.player.Player
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private static final int SLOT_OFFHAND = 40;
    private final String name;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    /** Every message shown to this player (chat and action bar), in order; the host reads it. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.inventory = new Inventory(this);
    }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /** Sends the abilities to the client; both sides share this object here, so there is nothing to copy. */
    public void onUpdateAbilities() {
        if (!abilities.mayfly && abilities.flying) abilities.flying = false;
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    @Override
    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ── hands: the selected hotbar slot and the offhand slot of the inventory ──

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : SLOT_OFFHAND, stack);
    }

    // ── combat ───────────────────────────────────────────────────────────

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Only the "outOfWorld" id gets past invulnerability here, whereas the game lets through
        // any source tagged as bypassing invulnerability.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.getMsgId().equals("outOfWorld");
    }

    /** The player's hit on an entity: AttackEntityEvent (cancel = no hit), then damage = attack damage. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        // Damage is the flat attribute value, with no attack cooldown scaling, critical hits,
        // sweeping, enchantment bonus or extra knockback as in the game.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage > 0.0f) target.hurt(damageSources().playerAttack(this), damage);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    protected double getDefaultGravity() { return abilities.flying ? 0.0 : super.getDefaultGravity(); }

    // ── flight ───────────────────────────────────────────────────────────

    public void startFallFlying() { setFallFlying(true); }

    public void stopFallFlying() { setFallFlying(false); }

    // ── ticking ──────────────────────────────────────────────────────────

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (abilities.flying) resetFallDistance();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
