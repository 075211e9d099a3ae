// Stand-in for Minecraft's net.minecraft.world.entity.EntityType
package net.minecraft.world.entity;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/**
 * Only these kinds exist, and each attribute map lists only some bases; the game's zombie also has
 * follow range and reinforcement chance, its villager a follow range, its player attack speed and
 * more.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Arrow> ARROW = new EntityType<>(Arrow::new, "arrow", 0.5f, 0.5f, 0.13f, Map.of());
    public static final EntityType<Cod> COD = new EntityType<>(Cod::new, "cod", 0.5f, 0.3f, 0.195f,
            Map.of(Attributes.MAX_HEALTH, 3.0));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new, "lightning_bolt",
            0.0f, 0.0f, 0.0f, Map.of());
    public static final EntityType<Player> PLAYER = new EntityType<>(null, "player", 0.6f, 1.8f, 1.62f,
            Map.of(Attributes.ATTACK_DAMAGE, 1.0, Attributes.MOVEMENT_SPEED, 0.1));
    public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new, "villager", 0.6f, 1.95f, 1.62f,
            Map.of(Attributes.MOVEMENT_SPEED, 0.5));
    public static final EntityType<Wolf> WOLF = new EntityType<>(Wolf::new, "wolf", 0.6f, 0.85f, 0.68f,
            Map.of(Attributes.MAX_HEALTH, 8.0, Attributes.MOVEMENT_SPEED, 0.3, Attributes.ATTACK_DAMAGE, 4.0));
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, "zombie", 0.6f, 1.95f, 1.74f,
            Map.of(Attributes.MOVEMENT_SPEED, 0.23, Attributes.ATTACK_DAMAGE, 3.0, Attributes.ARMOR, 2.0));

    private final EntityFactory<T> factory;
    private final String name;
    private final float width;
    private final float height;
    private final float eyeHeight;
    /** Base attribute values of this kind of living entity (the game's default attribute suppliers). */
    final Map<Holder<Attribute>, Double> attributeBases;

    private EntityType(EntityFactory<T> factory, String name, float width, float height, float eyeHeight,
                       Map<Holder<Attribute>, Double> attributeBases) {
        this.factory = factory;
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.attributeBases = attributeBases;
    }

    /** Makes a new entity of this kind in the level (not yet added), or null for kinds the game cannot summon. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    float eyeHeight() { return eyeHeight; }

    public String getDescriptionId() { return "entity.minecraft." + name; }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return "minecraft:" + name; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
