/*
 * Grants a permanent power when the drink finishes. use starts a 32-tick drink, then
 * finishUsingItem on the server clears any active temporary power, reads the player's Luck and
 * calls rollPower. rollPower first tries a luck-reduced negative roll and otherwise draws from a
 * slot pool built from four config-driven tier weights. getTier labels the result for the chat
 * message, and playSTierReveal adds sound and particles for two S-tier powers. One item is
 * consumed per injection, and a single static RNG serves every roll.
 */
package com.daltarix.item;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.config.VCraftConfig;
import com.daltarix.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * Compound V — injects the player with a RANDOM permanent power, weighted by tier:
 *   S-Tier:  HOMELANDER, SOLDIER_BOY, VILTRUMITE
 *   A-Tier:  STORMFRONT, ATRAIN, TELEPORT, GODOLKIN, VECTOR_MANIPULATION
 *   B-Tier:  QUEEN_MAEVE, STARLIGHT, BLACK_NOIR, THE_DEEP, FIRECRACKER, KIMIKO, OH_FATHER, SIZE_SHIFTER
 *   C-Tier:  TRANSLUCENT, HEAD_POPPER
 * NEGATIVE CHANCE: a small % chance for a negative injection:
 *   NEG_TELEPORT, NEG_LEVITATION, NEG_BLINDNESS, NEG_SLOWNESS, NEG_MINING_FATIGUE, NEG_POISON, NEG_NAUSEA, NEG_FART
 * The negative chance and tier weights are changeable in config.
 * Higher Luck = reduced negative chance, increased S and A weights, decreased B and C weights.
 */
public class DaltaRixItem extends Item {

    /**
     * Single generator shared by rollPower and addWeighted, so every roll draws from one sequence.
     */
    private static final Random RNG = new Random();

    public DaltaRixItem(Properties props) {
        super(props);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Everything runs only on the logical server; the client's call falls through and returns
        // the stack untouched, so nothing is granted or consumed twice.
        if (!level.isClientSide && entity instanceof Player player) {
            // A running temporary power is stopped and removed first, so the tracker and that
            // power are cleared before setPower installs the permanent roll.
            if (TempVTracker.active(player.getUUID())) {
                TempVTracker.stop(player.getUUID());
                SupeHelper.removeTemporaryPower(player);
            }
            AttributeInstance luckInst = player.getAttribute(Attributes.LUCK);
            // A player with no Luck attribute instance counts as luck 0, which leaves the
            // configured base chance and weights unchanged.
            float luck = luckInst != null ? (float) luckInst.getValue() : 0f;

            SupePower roll = rollPower(luck);
            String tier = getTier(roll);

            SupeHelper.setPower(player, roll);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.INJECT.get(), SoundSource.PLAYERS, 1f, 1f);
            
            // Negative powers are recognised only by the NEG_ name prefix, and the chat line
            // strips it, so NEG_FART is shown as FART with the NEGATIVE label.
            boolean isNegative = roll.name().startsWith("NEG_");
            String prefix = isNegative ? "§4💉 Compound V injected... something went wrong: §c" : "§6💉 Compound V injected! Power: §e";
            
            player.displayClientMessage(Component.literal(
                    prefix + roll.name().replace("NEG_", "")
                    + " §7[" + tier + "]"), false);

            playSTierReveal(level, player, roll);

            // One item is consumed only after the power and its effects are applied; the same
            // stack object is returned as what remains.
            stack.shrink(1);
        }
        return stack;
    }

    /**
     * Plays a reveal only for HOMELANDER and SOLDIER_BOY; every other power, VILTRUMITE included,
     * returns at once, and only HOMELANDER gets the extra sound.
     */
    private static void playSTierReveal(Level level, Player player, SupePower power) {
        if (power != SupePower.HOMELANDER && power != SupePower.SOLDIER_BOY) {
            return;
        }

        if (power == SupePower.HOMELANDER) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.HOMELANDER_CRAZY.get(), SoundSource.PLAYERS, 1f, 1f);
        }

        // Each sendParticles call gives position, count, spread on x, y and z, and speed; the
        // flash has zero spread, so its three particles sit on one point above the head.
        if (level instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.FLASH,
                    player.getX(), player.getY() + 1.2, player.getZ(),
                    3, 0, 0, 0, 0);
            sl.sendParticles(ParticleTypes.EXPLOSION,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    8, 0.7, 0.5, 0.7, 0.05);

            // Dust colour is RGB in 0..1, near pure red for HOMELANDER and a green tone for
            // SOLDIER_BOY; 2.2 is the dust particle scale.
            Vector3f color = power == SupePower.HOMELANDER
                    ? new Vector3f(1f, 0.05f, 0f)
                    : new Vector3f(0f, 0.8f, 0.45f);
            sl.sendParticles(new DustParticleOptions(color, 2.2f),
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    120, 0.8, 0.9, 0.8, 0.25);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    80, 0.8, 0.9, 0.8, 0.35);
        }
    }

    /**
     * One entry is picked uniformly once the negative roll succeeds; getTier must list the same
     * entries, or they fall to its C-Tier default.
     */
    private static final SupePower[] NEGATIVES = {
        SupePower.NEG_TELEPORT,
        SupePower.NEG_LEVITATION,
        SupePower.NEG_BLINDNESS,
        SupePower.NEG_SLOWNESS,
        SupePower.NEG_MINING_FATIGUE,
        SupePower.NEG_POISON,
        SupePower.NEG_NAUSEA,
        SupePower.NEG_FART
    };

    /**
     * Returns a power in two stages: a negative roll first, then each tier gets a floored weight,
     * addWeighted turns it into pool slots, and one slot is drawn uniformly.
     */
    public static SupePower rollPower(float luck) {
        
        // 1. Negative Roll Check
        float negChance = (float) Math.max(0.0, VCraftConfig.SERVER.daltaRixNegativeChance.get() - luck * VCraftConfig.SERVER.daltaRixNegativeLuckReduction.get());
        if (RNG.nextFloat() < negChance) {
            return NEGATIVES[RNG.nextInt(NEGATIVES.length)];
        }

        // 2. Tier Weights Base
        float sW = (float) Math.max(1.0, VCraftConfig.SERVER.compoundVSWeight.get() + luck * VCraftConfig.SERVER.compoundVSLuckBonus.get());
        float aW = (float) Math.max(2.0, VCraftConfig.SERVER.compoundVAWeight.get() + luck * VCraftConfig.SERVER.compoundVALuckBonus.get());
        float bW = (float) Math.max(5.0, VCraftConfig.SERVER.compoundVBWeight.get() - luck * VCraftConfig.SERVER.compoundVBLuckPenalty.get());
        float cW = (float) Math.max(5.0, VCraftConfig.SERVER.compoundVCWeight.get() - luck * VCraftConfig.SERVER.compoundVCLuckPenalty.get());
        
        // Slot counts are shares of this total: weights 5, 20, 45 and 30 give a total of 100 and
        // 5, 20, 45 and 30 slots, so an S-tier power comes up with chance 5/100.
        float total = sW + aW + bW + cW;
        List<SupePower> pool = new ArrayList<>();

        // S Tier: HOMELANDER, SOLDIER_BOY, VILTRUMITE
        addWeighted(pool, new SupePower[]{
            SupePower.HOMELANDER,
            SupePower.SOLDIER_BOY,
            SupePower.VILTRUMITE
        }, sW, total);

        // A Tier: STORMFRONT, ATRAIN, TELEPORT, GODOLKIN, VECTOR_MANIPULATION
        addWeighted(pool, new SupePower[]{
            SupePower.STORMFRONT,
            SupePower.ATRAIN,
            SupePower.TELEPORT,
            SupePower.GODOLKIN,
            SupePower.VECTOR_MANIPULATION
        }, aW, total);

        // B Tier: QUEEN_MAEVE, STARLIGHT, BLACK_NOIR, THE_DEEP, FIRECRACKER, KIMIKO, OH_FATHER, SIZE_SHIFTER
        addWeighted(pool, new SupePower[]{
            SupePower.QUEEN_MAEVE,
            SupePower.STARLIGHT,
            SupePower.BLACK_NOIR,
            SupePower.THE_DEEP,
            SupePower.FIRECRACKER,
            SupePower.KIMIKO,
            SupePower.OH_FATHER,
            SupePower.SIZE_SHIFTER
        }, bW, total);

        // C Tier: TRANSLUCENT, HEAD_POPPER
        addWeighted(pool, new SupePower[]{
            SupePower.TRANSLUCENT,
            SupePower.HEAD_POPPER
        }, cW, total);

        if (pool.isEmpty()) return SupePower.TRANSLUCENT;
        // Each slot already holds a concrete power, so one uniform pick chooses a tier in
        // proportion to its slot count and a power within that tier at random.
        return pool.get(RNG.nextInt(pool.size()));
    }

    /**
     * Adds round(weight / total * 100) entries, at least one, each a random power of the tier. For
     * example, weight 3 of total 70 gives 4.29, which rounds to 4 slots. Rounding and the minimum
     * mean the pool may hold slightly more or fewer than 100 entries.
     */
    private static void addWeighted(List<SupePower> pool, SupePower[] powers, float weight, float total) {
        // Approximate relative probability using discrete slots, minimum 1 slot so every tier always has a chance
        int slots = Math.max(1, Math.round((weight / total) * 100));
        for (int i = 0; i < slots; i++) {
            pool.add(powers[RNG.nextInt(powers.length)]);
        }
    }

    /**
     * Maps a power to its coloured tier label for the chat message; the default branch labels
     * TRANSLUCENT, HEAD_POPPER and any enum value not listed above as C-Tier.
     */
    public static String getTier(SupePower power) {
        return switch (power) {
            case HOMELANDER, SOLDIER_BOY, VILTRUMITE ->
                "§cS-Tier";
            case STORMFRONT, ATRAIN, TELEPORT, GODOLKIN, VECTOR_MANIPULATION ->
                "§eA-Tier";
            case QUEEN_MAEVE, STARLIGHT, BLACK_NOIR, THE_DEEP, FIRECRACKER, KIMIKO, OH_FATHER, SIZE_SHIFTER ->
                "§bB-Tier";
            case NEG_TELEPORT, NEG_LEVITATION, NEG_BLINDNESS, NEG_SLOWNESS, NEG_MINING_FATIGUE, NEG_POISON, NEG_NAUSEA, NEG_FART ->
                "§4NEGATIVE";
            default ->
                "§aC-Tier";
        };
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Ticks of drinking before finishUsingItem runs.
        return 32;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Starting use instead of acting here defers the injection to finishUsingItem after the
        // drink; consume marks the click as handled without changing the stack.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("§7Grants a §c§lrandom§r§7 supe power."));
        tooltip.add(Component.literal("§75% §cS §7| §e20% §eA §7| §b45% §bB §7| §a30% §aC"));
        tooltip.add(Component.literal("§7Higher §6Luck§7 = better tier chances."));
    }
}
