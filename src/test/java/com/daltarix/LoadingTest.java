/*
 * Boots a game through Launcher and checks in one test that all of the mod's content is
 * registered. It checks per-registry counts of entries in the mod's namespace, the network payload
 * count, a single server config, and the default of the remove-powers-on-death rule. It also
 * checks the centrifuge's energy and item capabilities, the ability key mapping, a screen factory
 * for each of the mod's menus, and that the client's player equals the game's player. The counts
 * are exact, so adding or removing any registered entry means updating them here.
 */
package com.daltarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.daltarix.config.VCraftConfig;
import com.daltarix.registry.ModBlocks;
import com.daltarix.registry.ModGameRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class LoadingTest {

    /**
     * Counts only ids whose namespace equals the mod id, so vanilla entries in the same registry
     * are ignored.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(DaltaRixMod.MOD_ID)).count();
    }

    @Test
    void loadingRegistersEverythingTheModDeclares() {
        Game game = Launcher.start(true);
        assertEquals(20, count(BuiltInRegistries.MOB_EFFECT));
        assertEquals(3, count(BuiltInRegistries.BLOCK));
        assertEquals(3, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(3, count(BuiltInRegistries.MENU));
        assertEquals(31, count(BuiltInRegistries.ITEM));
        assertEquals(1, count(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(19, count(BuiltInRegistries.SOUND_EVENT));
        // Payloads are counted the same way, by the namespace of each payload type's id.
        assertEquals(14, NetworkRegistry.getPayloads().stream()
                .filter(p -> p.type().id().getNamespace().equals(DaltaRixMod.MOD_ID)).count());
        assertEquals(1, Launcher.container().configs().size());
        // The rule defaults to false, so powers are kept on death unless it is turned on.
        assertFalse(game.level.getGameRules().getBoolean(ModGameRules.VCRAFT_REMOVE_POWERS_ON_DEATH));
        assertEquals(VCraftConfig.SERVER_SPEC, Launcher.container().configs().get(0).getSpec());

        BlockPos pos = new BlockPos(3, 0, 3);
        // Flag 3 in setBlock means update neighbours and send the change to clients.
        game.level.setBlock(pos, ModBlocks.CENTRIFUGE.get().defaultBlockState(), 3);
        // A null side asks for the capability without picking a face.
        assertNotNull(game.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));
        assertNotNull(game.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null));

        Minecraft mc = Minecraft.getInstance();
        assertNotNull(java.util.Arrays.stream(mc.options.keyMappings)
                .filter(k -> k.getName().equals("key.daltarix.use_ability")).findFirst().orElse(null));
        // Every menu type in the mod's namespace must have a screen factory registered on the
        // client.
        for (var id : BuiltInRegistries.MENU.keySet()) {
            if (id.getNamespace().equals(DaltaRixMod.MOD_ID))
                assertNotNull(MenuScreens.getScreenFactory((MenuType<?>) BuiltInRegistries.MENU.get(id)).orElse(null));
        }
        // Ties the client to the launched game: the client's player must equal the server player
        // the game hands out.
        assertEquals(game.player(), mc.player);
    }
}
