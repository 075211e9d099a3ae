/*
 * Registers twenty mob effects under the "daltarix" namespace, one holder per effect class. Each
 * register call takes a no-argument constructor reference as its supplier. The effect instance is
 * created when the register is processed, and the holder returns that instance through get()
 * afterwards. The holder's second type parameter keeps the concrete effect class, so callers
 * receive, for example, a HomelanderEffect without casting.
 */
package com.daltarix.registry;

import com.daltarix.effect.ATrainEffect;
import com.daltarix.effect.BlackNoirEffect;
import com.daltarix.effect.FirecrackerEffect;
import com.daltarix.effect.GodolkinEffect;
import com.daltarix.effect.GrabbedEffect;
import com.daltarix.effect.HeadPopperEffect;
import com.daltarix.effect.HomelanderEffect;
import com.daltarix.effect.KimikoEffect;
import com.daltarix.effect.OhFatherEffect;
import com.daltarix.effect.QueenMaeveEffect;
import com.daltarix.effect.SizeShifterEffect;
import com.daltarix.effect.SoldierBoyEffect;
import com.daltarix.effect.StarlightEffect;
import com.daltarix.effect.StormfrontEffect;
import com.daltarix.effect.TeleportEffect;
import com.daltarix.effect.TemporaryVEffect;
import com.daltarix.effect.TheDeepEffect;
import com.daltarix.effect.TranslucentEffect;
import com.daltarix.effect.VectorManipulationEffect;
import com.daltarix.effect.ViltrumiteEffect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {
    /**
     * The string passed to each register call becomes the path of the effect id, daltarix:<path>.
     * An effect saved on an entity is looked up by that id, so renaming a path makes existing
     * worlds lose that effect when they load.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "daltarix");

    /**
     * Only the path string matters to the game; the constant name need not match it. Registering a
     * path that is already in use fails when the register is processed.
     */
    public static final DeferredHolder<MobEffect, HomelanderEffect> HOMELANDER =
            EFFECTS.register("homelander", HomelanderEffect::new);

    public static final DeferredHolder<MobEffect, ATrainEffect> ATRAIN =
            EFFECTS.register("atrain", ATrainEffect::new);

    public static final DeferredHolder<MobEffect, QueenMaeveEffect> QUEEN_MAEVE =
            EFFECTS.register("queen_maeve", QueenMaeveEffect::new);

    public static final DeferredHolder<MobEffect, TheDeepEffect> THE_DEEP =
            EFFECTS.register("the_deep", TheDeepEffect::new);

    public static final DeferredHolder<MobEffect, BlackNoirEffect> BLACK_NOIR =
            EFFECTS.register("black_noir", BlackNoirEffect::new);

    public static final DeferredHolder<MobEffect, StormfrontEffect> STORMFRONT =
            EFFECTS.register("stormfront", StormfrontEffect::new);

    /**
     * These holders are static finals and exist as soon as the class loads. Calling get() before
     * the effect registry has been filled fails.
     */
    public static final DeferredHolder<MobEffect, TemporaryVEffect> TEMP_V =
            EFFECTS.register("temp_v", TemporaryVEffect::new);

    public static final DeferredHolder<MobEffect, SoldierBoyEffect> SOLDIER_BOY =
            EFFECTS.register("soldier_boy", SoldierBoyEffect::new);

    public static final DeferredHolder<MobEffect, TranslucentEffect> TRANSLUCENT =
            EFFECTS.register("translucent", TranslucentEffect::new);

    public static final DeferredHolder<MobEffect, StarlightEffect> STARLIGHT =
            EFFECTS.register("starlight", StarlightEffect::new);

    public static final DeferredHolder<MobEffect, HeadPopperEffect> HEAD_POPPER =
            EFFECTS.register("head_popper", HeadPopperEffect::new);

    public static final DeferredHolder<MobEffect, FirecrackerEffect> FIRECRACKER =
            EFFECTS.register("firecracker", FirecrackerEffect::new);

    public static final DeferredHolder<MobEffect, TeleportEffect> TELEPORT =
            EFFECTS.register("teleport", TeleportEffect::new);

    public static final DeferredHolder<MobEffect, ViltrumiteEffect> VILTRUMITE =
            EFFECTS.register("viltrumite", ViltrumiteEffect::new);

    public static final DeferredHolder<MobEffect, KimikoEffect> KIMIKO =
            EFFECTS.register("kimiko", KimikoEffect::new);

    public static final DeferredHolder<MobEffect, GodolkinEffect> GODOLKIN =
            EFFECTS.register("godolkin", GodolkinEffect::new);

    public static final DeferredHolder<MobEffect, OhFatherEffect> OH_FATHER =
            EFFECTS.register("oh_father", OhFatherEffect::new);

    public static final DeferredHolder<MobEffect, SizeShifterEffect> SIZE_SHIFTER =
            EFFECTS.register("size_shifter", SizeShifterEffect::new);

    public static final DeferredHolder<MobEffect, VectorManipulationEffect> VECTOR_MANIPULATION =
            EFFECTS.register("vector_manipulation", VectorManipulationEffect::new);

    /**
     * Add a new effect by appending another holder in this form. The effect's constructor must
     * take no arguments to fit the supplier.
     */
    public static final DeferredHolder<MobEffect, GrabbedEffect> GRABBED =
            EFFECTS.register("grabbed", GrabbedEffect::new);
}
