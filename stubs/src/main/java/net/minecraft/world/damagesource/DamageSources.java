// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    /**
     * Types are built here directly, with a message id and exhaustion only; the game reads them
     * from the damage type registry it is constructed with.
     */
    private final Holder<DamageType> generic = type("generic", 0.0f);
    private final Holder<DamageType> magic = type("magic", 0.0f);
    private final Holder<DamageType> onFire = type("onFire", 0.0f);
    private final Holder<DamageType> fall = type("fall", 0.0f);
    private final Holder<DamageType> drown = type("drown", 0.0f);
    private final Holder<DamageType> lightningBolt = type("lightningBolt", 0.1f);
    private final Holder<DamageType> playerAttack = type("player", 0.1f);
    private final Holder<DamageType> mobAttack = type("mob", 0.1f);
    private final Holder<DamageType> arrow = type("arrow", 0.1f);
    private final Holder<DamageType> explosion = type("explosion", 0.1f);
    private final Holder<DamageType> playerExplosion = type("explosion.player", 0.1f);
    private final DamageSource genericSource = new DamageSource(generic);
    private final DamageSource magicSource = new DamageSource(magic);
    private final DamageSource onFireSource = new DamageSource(onFire);
    private final DamageSource fallSource = new DamageSource(fall);
    private final DamageSource drownSource = new DamageSource(drown);
    private final DamageSource lightningBoltSource = new DamageSource(lightningBolt);

    public DamageSources() {
    }

    private static Holder<DamageType> type(String msgId, float exhaustion) {
        return Holder.direct(new DamageType(msgId, exhaustion));
    }

    public DamageSource generic() { return genericSource; }

    public DamageSource magic() { return magicSource; }

    public DamageSource onFire() { return onFireSource; }

    public DamageSource fall() { return fallSource; }

    public DamageSource drown() { return drownSource; }

    public DamageSource lightningBolt() { return lightningBoltSource; }

    public DamageSource playerAttack(Player player) { return new DamageSource(playerAttack, player); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(mobAttack, mob); }

    public DamageSource arrow(AbstractArrow arrowEntity, Entity owner) {
        return new DamageSource(arrow, arrowEntity, owner);
    }

    public DamageSource explosion(Entity directEntity, Entity causingEntity) {
        // Picks the player explosion type only when the cause is a player; the game uses it
        // whenever both entities are non-null.
        return new DamageSource(causingEntity instanceof Player ? playerExplosion : explosion, directEntity, causingEntity);
    }
}
