/*
 * Gives a player stat bonuses for their SupePower by adding attribute modifiers keyed by ids in
 * the daltarix namespace. applyAttributes first strips every listed modifier through
 * removeAllSupeAttributes, then adds the chosen power's set through addAttr, and finally clamps
 * current health to the new maximum. Strength and health amounts are read from the server config
 * when the call runs, while knockback, speed, armor and similar bonuses are fixed literals. Any
 * new id added to a case must also be added to the removal list, or it will survive a later power
 * change.
 */
package com.daltarix.capability;

import com.daltarix.config.VCraftConfig;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** Centralized attribute modifier manager */
public class SupeAttributeManager {

    /**
     * The power must be non-null: a switch on a null enum throws NullPointerException, by which
     * point the removal step has already run. Repeating a call with the same power yields the same
     * modifiers, since everything is stripped first.
     */
    public static void applyAttributes(Player player, SupePower power) {
        // Clearing first is what makes switching powers clean. Permanent modifiers are saved with
        // the player, so an earlier power's bonuses would otherwise stay alongside the new ones.
        removeAllSupeAttributes(player);
        switch (power) {
            case HOMELANDER -> {
                // ADD_VALUE adds the amount to the attribute's base before any multiplying
                // modifiers. Config values are read here, so a changed config reaches a player
                // only on their next call.
                addAttr(player, Attributes.ATTACK_DAMAGE, "homelander_str",
                        VCraftConfig.SERVER.homelanderStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "homelander_hp",
                        VCraftConfig.SERVER.homelanderHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
            }
            case SOLDIER_BOY -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "sb_str",
                        VCraftConfig.SERVER.soldierBoyStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "sb_hp",
                        VCraftConfig.SERVER.soldierBoyHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                // The game caps knockback resistance at 1.0, so this fixed 1.0 cancels knockback
                // entirely, whereas OH_FATHER's 0.35 below only reduces it.
                addAttr(player, Attributes.KNOCKBACK_RESISTANCE, "sb_kb", 1.0, AttributeModifier.Operation.ADD_VALUE);
            }
            case QUEEN_MAEVE -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "maeve_str",
                        VCraftConfig.SERVER.queenMaeveStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "maeve_hp",
                        VCraftConfig.SERVER.queenMaeveHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.KNOCKBACK_RESISTANCE, "maeve_kb", 1.0, AttributeModifier.Operation.ADD_VALUE);
            }
            case STORMFRONT -> {
                addAttr(player, Attributes.MAX_HEALTH, "stormfront_hp",
                        VCraftConfig.SERVER.stormfrontHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.ATTACK_DAMAGE, "stormfront_str",
                        VCraftConfig.SERVER.stormfrontStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
            }
            case STARLIGHT -> {
                addAttr(player, Attributes.MAX_HEALTH, "starlight_hp",
                        VCraftConfig.SERVER.starlightHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                // Player base movement speed is 0.1, so adding 0.04 gives 0.14, about 40% faster.
                // The other speed literals work the same way; TEMP_V's 0.10, for example, doubles
                // it.
                addAttr(player, Attributes.MOVEMENT_SPEED, "starlight_spd",
                        0.04, AttributeModifier.Operation.ADD_VALUE);
            }
            case ATRAIN -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "atrain_str",
                        VCraftConfig.SERVER.atrainStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
            }
            case BLACK_NOIR -> {
                addAttr(player, Attributes.ATTACK_SPEED, "noir_atkspd", 2.0, AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.JUMP_STRENGTH, "noir_jump", 0.4, AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MOVEMENT_SPEED, "noir_spd", 0.05, AttributeModifier.Operation.ADD_VALUE);
            }
            case THE_DEEP -> {
                addAttr(player, Attributes.WATER_MOVEMENT_EFFICIENCY, "deep_swim", 1.0, AttributeModifier.Operation.ADD_VALUE);
            }
            case TRANSLUCENT -> {
                addAttr(player, Attributes.ARMOR, "trans_armor", 15.0, AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MOVEMENT_SPEED, "trans_spd", 0.03, AttributeModifier.Operation.ADD_VALUE);
            }
            case HEAD_POPPER -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "hp_str",
                        VCraftConfig.SERVER.headPopperStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MOVEMENT_SPEED, "hp_spd", 0.08, AttributeModifier.Operation.ADD_VALUE);
            }
            case FIRECRACKER -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "firecracker_str",
                        VCraftConfig.SERVER.firecrackerStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MOVEMENT_SPEED, "firecracker_spd", 0.04, AttributeModifier.Operation.ADD_VALUE);
            }
            case TELEPORT -> {
                addAttr(player, Attributes.MOVEMENT_SPEED, "teleport_spd", 0.06, AttributeModifier.Operation.ADD_VALUE);
            }
            case KIMIKO -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "kimiko_str",
                        VCraftConfig.SERVER.kimikoStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "kimiko_hp",
                        VCraftConfig.SERVER.kimikoHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.ATTACK_SPEED, "kimiko_atkspd", 1.0, AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MOVEMENT_SPEED, "kimiko_spd", 0.04, AttributeModifier.Operation.ADD_VALUE);
            }
            case GODOLKIN -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "godolkin_str",
                        VCraftConfig.SERVER.godolkinStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "godolkin_hp",
                        VCraftConfig.SERVER.godolkinHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
            }
            case VECTOR_MANIPULATION -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "vector_str",
                        VCraftConfig.SERVER.vectorStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "vector_hp",
                        VCraftConfig.SERVER.vectorHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MOVEMENT_SPEED, "vector_spd", 0.035, AttributeModifier.Operation.ADD_VALUE);
            }
            case OH_FATHER -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "oh_father_str",
                        VCraftConfig.SERVER.ohFatherStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "oh_father_hp",
                        VCraftConfig.SERVER.ohFatherHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.KNOCKBACK_RESISTANCE, "oh_father_kb", 0.35, AttributeModifier.Operation.ADD_VALUE);
            }
            case VILTRUMITE -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "viltrumite_str",
                        VCraftConfig.SERVER.viltrumiteStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MAX_HEALTH, "viltrumite_hp",
                        VCraftConfig.SERVER.viltrumiteHealthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.KNOCKBACK_RESISTANCE, "viltrumite_kb", 1.0, AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.ARMOR, "viltrumite_armor", 12.0, AttributeModifier.Operation.ADD_VALUE);
            }
            case TEMP_V -> {
                addAttr(player, Attributes.ATTACK_DAMAGE, "tempv_str",
                        VCraftConfig.SERVER.tempVStrengthBonus.get(), AttributeModifier.Operation.ADD_VALUE);
                addAttr(player, Attributes.MOVEMENT_SPEED, "tempv_spd", 0.10, AttributeModifier.Operation.ADD_VALUE);
            }
            // NONE, and any other value without a case, adds nothing here. So
            // applyAttributes(player, SupePower.NONE) only strips modifiers and clamps health.
            default -> {}
        }
        // Clamps right away so a player leaving a health-boosting power is never left above the
        // new maximum. Example: a base max of 20 plus a configured bonus of 20 gives 40; after
        // switching to ATRAIN the max is 20, and health of 40 is set to 20.
        if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
    }

    /**
     * Each id is tried on all 10 attribute types, not only the one it was added to: 49 ids times
     * 10 attributes is 490 removals per call, each doing nothing where the modifier is absent.
     */
    public static void removeAllSupeAttributes(Player player) {
        // The list also holds ids that no case above adds, such as atrain_spd, viltrumite_jump and
        // the size_shifter ones, so those modifiers are stripped too. No case touches SCALE or
        // STEP_HEIGHT, yet the loop below still clears them.
        String[] ids = {
            "homelander_str", "homelander_hp",
            "sb_str", "sb_hp", "sb_kb",
            "maeve_str", "maeve_hp", "maeve_kb",
            "stormfront_hp", "stormfront_str",
            "starlight_hp", "starlight_spd",
            "atrain_spd", "atrain_str", "noir_atkspd", "noir_jump", "noir_spd",
            "deep_swim", "trans_armor", "trans_spd",
            "hp_str", "hp_spd", "firecracker_str", "firecracker_spd", "teleport_spd",
            "kimiko_str", "kimiko_hp", "kimiko_atkspd", "kimiko_spd",
            "godolkin_str", "godolkin_hp",
            "vector_str", "vector_hp", "vector_spd",
            "oh_father_str", "oh_father_hp", "oh_father_kb",
            "size_shifter_scale", "size_shifter_damage", "size_shifter_speed", "size_shifter_step",
            "viltrumite_str", "viltrumite_hp", "viltrumite_kb", "viltrumite_spd", "viltrumite_jump", "viltrumite_armor",
            "tempv_str", "tempv_spd",
        };
        for (String id : ids) {
            // Ids must be built exactly as in addAttr, with the daltarix namespace plus the bare
            // id, or the removal would not match.
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("daltarix", id);
            tryRemove(player, Attributes.ATTACK_DAMAGE, rl);
            tryRemove(player, Attributes.MAX_HEALTH, rl);
            tryRemove(player, Attributes.KNOCKBACK_RESISTANCE, rl);
            tryRemove(player, Attributes.MOVEMENT_SPEED, rl);
            tryRemove(player, Attributes.ATTACK_SPEED, rl);
            tryRemove(player, Attributes.JUMP_STRENGTH, rl);
            tryRemove(player, Attributes.WATER_MOVEMENT_EFFICIENCY, rl);
            tryRemove(player, Attributes.ARMOR, rl);
            tryRemove(player, Attributes.SCALE, rl);
            tryRemove(player, Attributes.STEP_HEIGHT, rl);
        }
    }

    private static void addAttr(Player player, Holder<Attribute> attr, String id, double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        // getAttribute returns null when the player's attribute set lacks this type, and the bonus
        // is then skipped silently instead of failing.
        if (inst == null) return;
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("daltarix", id);
        // Adding a modifier whose id is already on the instance throws, so any existing one is
        // removed first. This also means a new value replaces the old one rather than stacking.
        inst.removeModifier(rl);
        inst.addPermanentModifier(new AttributeModifier(rl, value, op));
    }

    /**
     * Null-checked removal used by the bulk loop, so attribute types the player lacks are skipped.
     */
    private static void tryRemove(Player player, Holder<Attribute> attr, ResourceLocation id) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }
}
