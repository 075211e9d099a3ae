/*
 * Entry point that NeoForge builds once at load time, given the mod event bus and the mod
 * container. The constructor registers the server config, the deferred registers, game rules and
 * the attachment, and adds a command listener to the game bus. It then adds three listeners that
 * run later, when the mod bus posts their events. One of them exposes the energy and item storage
 * of the three machine block entities as capabilities. Another registers every network payload
 * under a single protocol version.
 */
package com.daltarix;

import com.daltarix.block.entity.CentrifugeEntity;
import com.daltarix.block.entity.InfuserEntity;
import com.daltarix.block.entity.StabilizerEntity;
import com.daltarix.capability.SupeAttachment;
import com.daltarix.command.CommandRegistrar;
import com.daltarix.config.VCraftConfig;
import com.daltarix.network.AbilityKeyPacket;
import com.daltarix.network.BeamFollowPacket;
import com.daltarix.network.ChargeUpdatePacket;
import com.daltarix.network.ExplosionVfxPacket;
import com.daltarix.network.FlashVfxPacket;
import com.daltarix.network.FlyControlPacket;
import com.daltarix.network.FlyKeyPacket;
import com.daltarix.network.GrabStatePacket;
import com.daltarix.network.LaserActivePacket;
import com.daltarix.network.LaserBeamPacket;
import com.daltarix.network.OpenBookPacket;
import com.daltarix.network.PlaySoundPacket;
import com.daltarix.network.StopSoundPacket;
import com.daltarix.network.SupeFlightAckPacket;
import com.daltarix.registry.ModBlockEntities;
import com.daltarix.registry.ModBlocks;
import com.daltarix.registry.ModCreativeTabs;
import com.daltarix.registry.ModEffects;
import com.daltarix.registry.ModGameRules;
import com.daltarix.registry.ModItems;
import com.daltarix.registry.ModMenuTypes;
import com.daltarix.registry.ModSounds;

import net.minecraft.core.Direction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The annotation value must equal the mod id the loader knows this mod by; the same constant also
 * names the logger.
 */
@Mod(DaltaRixMod.MOD_ID)
public class DaltaRixMod {

    public static final String MOD_ID = "daltarix";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Everything here only attaches registers and listeners; nothing is created until the mod bus
     * later posts the matching registry and lifecycle events.
     */
    public DaltaRixMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register server config
        modContainer.registerConfig(ModConfig.Type.SERVER, VCraftConfig.SERVER_SPEC);

        // Register deferred registers
        ModEffects.EFFECTS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        // The block entity types added here are read with get() in registerCapabilities, which
        // works because the capability event is posted after registration has finished; calling
        // get() earlier would fail because the holder is not yet bound.
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);

        // Game rule registration
        ModGameRules.init();

        SupeAttachment.register(modEventBus);
        // Commands go on NeoForge.EVENT_BUS, the game bus, because command registration is a game
        // event posted when a server starts or reloads, not a mod lifecycle event.
        NeoForge.EVENT_BUS.addListener(
                CommandRegistrar::onRegisterCommands);

        // addListener works out the event type from the parameter type of each method reference,
        // so each handler runs only for its own event.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::registerPayloads);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
    }

    /**
     * Each call links one capability to one block entity type through a provider lambda. Every
     * lambda ignores side, so each face, and a null side, get the same energy storage or inventory
     * object.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Energy capabilities (all machines)
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.CENTRIFUGE.get(),
                (CentrifugeEntity be, Direction side) -> be.getEnergy());
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.STABILIZER.get(),
                (StabilizerEntity be, Direction side) -> be.getEnergy());
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.INFUSER.get(),
                (InfuserEntity be, Direction side) -> be.getEnergy());

        // Item handler capabilities
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.CENTRIFUGE.get(),
                (CentrifugeEntity be, Direction side) -> be.getInventory());
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.STABILIZER.get(),
                (StabilizerEntity be, Direction side) -> be.getInventory());
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.INFUSER.get(),
                (InfuserEntity be, Direction side) -> be.getInventory());
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The version string "1" is compared with the other side's during connection, and a
        // mismatch for this mod's payloads stops the connection.
        PayloadRegistrar reg = event.registrar("1");
        // playToClient payloads are sent from server to client, and their handle methods run on
        // the client.
        reg.playToClient(
                LaserBeamPacket.TYPE,
                LaserBeamPacket.CODEC,
                LaserBeamPacket::handle);
        // AbilityKeyPacket, FlyKeyPacket and FlyControlPacket are the three playToServer payloads
        // here; the server handles them, so their contents come from the client.
        reg.playToServer(
                AbilityKeyPacket.TYPE,
                AbilityKeyPacket.CODEC,
                AbilityKeyPacket::handle);
        reg.playToServer(
                FlyKeyPacket.TYPE,
                FlyKeyPacket.CODEC,
                FlyKeyPacket::handle);
        reg.playToServer(
                FlyControlPacket.TYPE,
                FlyControlPacket.CODEC,
                FlyControlPacket::handle);
        reg.playToClient(
                StopSoundPacket.TYPE,
                StopSoundPacket.CODEC,
                StopSoundPacket::handle);
        // Every registration from here to the end is clientbound. Each type is registered only
        // once, pairing its TYPE id with the CODEC that encodes and decodes it.
        reg.playToClient(BeamFollowPacket.TYPE, BeamFollowPacket.CODEC, BeamFollowPacket::handle);
        reg.playToClient(PlaySoundPacket.TYPE, PlaySoundPacket.CODEC, PlaySoundPacket::handle);
        reg.playToClient(ChargeUpdatePacket.TYPE, ChargeUpdatePacket.CODEC, ChargeUpdatePacket::handle);
        reg.playToClient(OpenBookPacket.TYPE, OpenBookPacket.CODEC, OpenBookPacket::handle);
        reg.playToClient(ExplosionVfxPacket.TYPE, ExplosionVfxPacket.CODEC, ExplosionVfxPacket::handle);
        reg.playToClient(FlashVfxPacket.TYPE, FlashVfxPacket.CODEC, FlashVfxPacket::handle);
        reg.playToClient(LaserActivePacket.TYPE, LaserActivePacket.CODEC, LaserActivePacket::handle);
        reg.playToClient(SupeFlightAckPacket.TYPE, SupeFlightAckPacket.CODEC, SupeFlightAckPacket::handle);
        reg.playToClient(GrabStatePacket.TYPE, GrabStatePacket.CODEC, GrabStatePacket::handle);
    }
}
