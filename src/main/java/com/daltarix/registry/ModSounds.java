/*
 * Registers the mod's sound events on a deferred sound register, creating each one through the
 * private reg helper so that its registry name and its sound location are the same string under
 * daltarix. The fields are a flat list with no behaviour, and playback code reads them through the
 * holders once registration has run.
 */
package com.daltarix.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * This must be declared before the holder fields, because each field calls reg during static
     * initialization and reg registers on this register; placed lower, it would still be null and
     * class loading would fail.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "daltarix");

    /**
     * Each name given to reg serves as both the registry id and the location, so "inject" becomes
     * daltarix:inject, the key the mod's sounds.json must define for the event to play audio.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> INJECT = reg("inject");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOMELANDER_LASER = reg("homelander_laser");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOMELANDER_CRAZY = reg("homelander_crazy");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOLDIER_CHARGE = reg("soldier_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> SOLDIER_FIRE = reg("soldier_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> ATRAIN_RUN = reg("atrain_run");
    public static final DeferredHolder<SoundEvent, SoundEvent> ATRAIN_START = reg("atrain_start");
    public static final DeferredHolder<SoundEvent, SoundEvent> ATRAIN_CANT_STOP = reg("atrain_cant_stop");
    public static final DeferredHolder<SoundEvent, SoundEvent> ATRAIN_IMPACT = reg("atrain_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> STORMFRONT_LIGHTNING = reg("stormfront_lightning");
    public static final DeferredHolder<SoundEvent, SoundEvent> STARLIGHT_BLAST = reg("starlight_blast");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEEP_WATER = reg("deep_water");
    public static final DeferredHolder<SoundEvent, SoundEvent> ANTI_SUPE = reg("anti_supe");
    public static final DeferredHolder<SoundEvent, SoundEvent> POWER_REMOVED = reg("power_removed");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEAD_POP_EXPLODE = reg("head_pop_explode");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLY_TOGGLE = reg("fly_toggle");
    /**
     * The three numbered variants are separate events with separate ids, so choosing one of them
     * at random or in rotation is up to the code that plays them.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FART_1 = reg("fart_1");
    public static final DeferredHolder<SoundEvent, SoundEvent> FART_2 = reg("fart_2");
    public static final DeferredHolder<SoundEvent, SoundEvent> FART_3 = reg("fart_3");

    /**
     * Returns the holder without creating the SoundEvent, since the lambda only captures name and
     * runs when the register fires. A variable-range event makes the distance it can be heard at
     * grow with the volume it is played at, instead of using a fixed range.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> reg(String name) {
        return SOUNDS.register(name, () ->
                SoundEvent.createVariableRangeEvent(
                        ResourceLocation.fromNamespaceAndPath("daltarix", name)));
    }
}
