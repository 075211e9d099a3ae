/*
 * Drives the three lab machines through a launched game. Each test places a machine, feeds energy
 * and items, ticks the level, and reads the block entity, the menu data and the WORKING
 * block-state flag. The helpers build on one another: machine places a block and returns its
 * entity, charge and insert go through the block capabilities as outside code would, and working
 * reads the state flag. The tests cover a full centrifuge run, what keeps a machine from starting,
 * the energy buffer's limits, save and reload, meltdown, the stabilizer and infuser recipes, and
 * the power cell.
 */
package com.daltarix.block;

import static org.junit.jupiter.api.Assertions.*;

import com.daltarix.block.entity.VoughtMachineEntity;
import com.daltarix.client.screen.VoughtMachineScreen;
import com.daltarix.menu.VoughtMachineMenu;
import com.daltarix.registry.ModBlocks;
import com.daltarix.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class MachineTest {
    private final Game game = Launcher.start(true);   // a fresh game for each test

    private void rightClick(BlockPos pos, Direction face) {
        ServerPlayer p = game.player();
        // The hit sits at the block's centre on the given face, with inside false, like a normal
        // click on that face.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        // Takes the same path as a player's click with the main-hand item; sneaking with an item
        // in hand skips the block's own interaction and lets the item act, which the power cell
        // test relies on.
        p.gameMode.useItemOn(p, game.level, p.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    private VoughtMachineEntity machine(Block block, BlockPos pos) {
        // The cast expects the placed block to create a VoughtMachineEntity, which all three
        // machines used here do.
        game.level.setBlock(pos, block.defaultBlockState(), 3);
        return (VoughtMachineEntity) game.level.getBlockEntity(pos);
    }

    /**
     * Pushes energy in whole 1000 FE calls, the per-call limit shown in the capacity test, and
     * returns what was accepted; any remainder under 1000 is dropped, so charge(pos, 2500) makes
     * only two calls.
     */
    private int charge(BlockPos pos, int fe) {
        IEnergyStorage cap = game.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        int total = 0;
        for (int i = 0; i < fe / 1000; i++) total += cap.receiveEnergy(1000, false);
        return total;
    }

    /**
     * Fills input slots 0 (A) and 1 (B) through the item capability; each insert must be fully
     * accepted, so a rejected item fails the test at once.
     */
    private void insert(BlockPos pos, Item a, Item b, int count) {
        IItemHandler items = game.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        assertTrue(items.insertItem(0, new ItemStack(a, count), false).isEmpty());
        assertTrue(items.insertItem(1, new ItemStack(b, count), false).isEmpty());
    }

    private boolean working(BlockPos pos) {
        // WORKING is the block-state property the machine sets while a run is in progress.
        return game.level.getBlockState(pos).getValue(VoughtMachineBlock.WORKING);
    }

    @Test
    void placedCentrifugeOpensItsScreenAndTurnsBiomatterIntoBaseSerum() {
        ServerPlayer p = game.player();
        BlockPos pos = new BlockPos(2, 0, 0);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CENTRIFUGE_ITEM.get()));
        // pos is one above the clicked block, so the centrifuge item, placed on that block's top
        // face, lands at pos.
        rightClick(pos.below(), Direction.UP);
        assertTrue(game.level.getBlockState(pos).is(ModBlocks.CENTRIFUGE.get()));
        // Placing uses up the single held item.
        assertTrue(p.getMainHandItem().isEmpty());

        // With the hand now empty, clicking the machine opens its menu, and the client screen is
        // checked right after.
        rightClick(pos, Direction.WEST);
        VoughtMachineMenu menu = assertInstanceOf(VoughtMachineScreen.class, game.minecraft.screen).getMenu();
        assertEquals(5000, charge(pos, 5000));
        // The player shift-clicks biomatter and a bottle from the hotbar into inputs A and B.
        p.getInventory().setItem(1, new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get()));
        p.getInventory().setItem(2, new ItemStack(Items.GLASS_BOTTLE));
        // With 3 machine slots followed by 27 main-inventory slots, hotbar slots 1 and 2 sit at
        // menu indices 31 and 32; a quick move sends each item to its input slot.
        p.containerMenu.clicked(31, 0, ClickType.QUICK_MOVE, p);
        p.containerMenu.clicked(32, 0, ClickType.QUICK_MOVE, p);
        VoughtMachineEntity be = (VoughtMachineEntity) game.level.getBlockEntity(pos);

        // Traced from the asserts, a centrifuge run takes 100 ticks at 40 FE a tick; after 50
        // ticks the progress is 49 or 50, and 5000 - 50 × 40 = 3000 FE is 15% of the 20000 FE
        // capacity.
        game.tick(50);
        assertTrue(working(pos));
        assertTrue(menu.getProgress() >= 49 && menu.getProgress() <= 50, "progress " + menu.getProgress());
        assertEquals(100, menu.getMaxProgress());
        assertEquals(15, menu.getEnergyPct());
        // The menu mirrors the entity's failure risk through its synced data.
        assertEquals(be.getFailureRisk(), menu.getFailureRisk());
        // After 99 ticks the output is still empty; the 100th tick completes the run and uses both
        // inputs.
        game.tick(49);
        assertTrue(be.getItem(2).isEmpty());
        game.tick();
        assertTrue(be.getItem(2).is(ModItems.BASE_SERUM.get()));
        assertTrue(be.getItem(0).isEmpty() && be.getItem(1).isEmpty());
        // 5000 - 100 × 40 = 1000 FE left.
        assertEquals(1000, be.getEnergy().getEnergyStored());
        // Two more ticks let the block drop WORKING and the menu show progress reset and 1000 FE
        // as 5%.
        game.tick(2);
        assertFalse(working(pos));
        assertEquals(0, menu.getProgress());
        assertEquals(5, menu.getEnergyPct());
        // The menu's slot 2 shows the machine's output slot.
        assertTrue(menu.getSlot(2).getItem().is(ModItems.BASE_SERUM.get()));
    }

    @Test
    void centrifugeDoesNotStartWithoutEnergyWrongInputsOrABlockedOutput() {
        BlockPos pos = new BlockPos(2, 0, 0);
        VoughtMachineEntity be = machine(ModBlocks.CENTRIFUGE.get(), pos);
        insert(pos, ModItems.RAW_BIOLOGICAL_MATTER.get(), Items.GLASS_BOTTLE, 1);
        be.getEnergy().receiveEnergy(39, false);   // one FE short of a tick
        game.tick(5);
        assertFalse(working(pos));
        // With 39 FE the tick counter stays 0 and nothing is spent, so energy is taken only on a
        // tick that can run.
        assertEquals(0, be.getProcessingTick());
        assertEquals(39, be.getEnergy().getEnergyStored());

        // Energy is now enough (2039 FE), so only the full stack of 64 serum in the output keeps
        // the run from starting.
        charge(pos, 2000);
        be.setItem(2, new ItemStack(ModItems.BASE_SERUM.get(), 64));   // output full
        game.tick(3);
        assertFalse(working(pos));

        be.setItem(2, ItemStack.EMPTY);
        be.setItem(0, new ItemStack(Items.GLASS_BOTTLE));   // inputs swapped
        be.setItem(1, new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get()));
        game.tick(3);
        assertFalse(working(pos));
        assertEquals(0, be.getProcessingTick());
        // 2000 + 39: no energy was spent on any blocked tick.
        assertEquals(2039, be.getEnergy().getEnergyStored());
    }

    @Test
    void energyCapabilityStoresUpToCapacityAndGivesNothingBack() {
        BlockPos pos = new BlockPos(2, 0, 0);
        machine(ModBlocks.CENTRIFUGE.get(), pos);
        IEnergyStorage cap = game.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        assertEquals(1000, cap.receiveEnergy(5000, false));   // per-call limit
        // After the first 1000, only 19 of the 25 calls fit before the 20000 FE capacity; the
        // other 6 return 0.
        assertEquals(19000, charge(pos, 25000));
        assertEquals(20000, cap.getEnergyStored());
        assertEquals(0, cap.receiveEnergy(1000, false));
        // Extraction returns 0, so outside code cannot draw energy out of the machine.
        assertEquals(0, cap.extractEnergy(1000, false));
        assertEquals(20000, cap.getEnergyStored());
    }

    @Test
    void savedAndReloadedMachineKeepsItemsEnergyAndProgress() {
        BlockPos pos = new BlockPos(2, 0, 0);
        VoughtMachineEntity be = machine(ModBlocks.CENTRIFUGE.get(), pos);
        charge(pos, 5000);
        insert(pos, ModItems.RAW_BIOLOGICAL_MATTER.get(), Items.GLASS_BOTTLE, 3);
        // 30 ticks at 40 FE leave 5000 - 1200 = 3800 FE and progress 30, as asserted after reload.
        game.tick(30);
        // The tag is saved before the block is removed, so it holds the running state.
        CompoundTag tag = be.saveWithFullMetadata(game.level.registryAccess());

        game.level.removeBlock(pos, false);
        // A fresh placement gives a new empty entity; loading the tag into it must restore items,
        // energy, progress and failure risk.
        VoughtMachineEntity loaded = machine(ModBlocks.CENTRIFUGE.get(), pos);
        loaded.loadWithComponents(tag, game.level.registryAccess());
        assertEquals(3800, loaded.getEnergy().getEnergyStored());
        assertEquals(30, loaded.getProcessingTick());
        assertEquals(be.getFailureRisk(), loaded.getFailureRisk());
        // Slot B still holds 3 because inputs are taken only when a run finishes.
        assertEquals(3, loaded.getItem(1).getCount());
        game.tick(70);   // continues where it stopped
        assertTrue(loaded.getItem(2).is(ModItems.BASE_SERUM.get()));
        // The finished run used one of the three A items, leaving 2.
        assertEquals(2, loaded.getItem(0).getCount());
    }

    @Test
    void meltdownRemovesTheBlockAndHurtsNearbyPlayers() {
        BlockPos pos = new BlockPos(5, 0, 5);   // 7 blocks from the player: past the blast, inside the 5-block zone
        VoughtMachineEntity be = machine(ModBlocks.CENTRIFUGE.get(), pos);
        charge(pos, 20000);
        insert(pos, ModItems.RAW_BIOLOGICAL_MATTER.get(), Items.GLASS_BOTTLE, 64);
        // Sets container-data index 3 to 100; together with full energy and 64 inputs, this makes
        // the machine melt down within the 200 ticks allowed below.
        be.getContainerData().set(3, 100);
        // Ticks until the block is gone, capped at 200, so a machine that never melts down ends
        // the loop and fails the next assert.
        for (int i = 0; i < 200 && !game.level.isEmptyBlock(pos); i++) game.tick();
        assertTrue(game.level.isEmptyBlock(pos));
        assertNull(game.level.getBlockEntity(pos));
        ServerPlayer p = game.player();
        // At least 8 health, four hearts, must be lost.
        assertTrue(p.getHealth() <= p.getMaxHealth() - 8, "health " + p.getHealth());
        assertTrue(p.hasEffect(MobEffects.POISON));
    }

    @Test
    void stabilizerAndInfuserFollowTheLabChain() {
        Object[][] rows = {   // block, A, B, output, ticks, FE per tick
            {ModBlocks.STABILIZER.get(), ModItems.BASE_SERUM.get(), Items.FERMENTED_SPIDER_EYE, ModItems.TEMP_V_SYRINGE.get(), 200, 60},
            {ModBlocks.INFUSER.get(), ModItems.TEMP_V_SYRINGE.get(), Items.NETHER_STAR, ModItems.COMPOUND_V.get(), 400, 100},
        };
        // Machines sit 3 blocks apart along x, at x = 2 and x = 5.
        int x = 2;
        for (Object[] r : rows) {
            BlockPos pos = new BlockPos(x, 0, 0);
            x += 3;
            VoughtMachineEntity be = machine((Block) r[0], pos);
            // Exact energy for one run plus 1000 spare; for the stabilizer, 200 × 60 + 1000 =
            // 13000 FE, sent as 13 whole calls.
            int ticks = (int) r[4], fe = ticks * (int) r[5] + 1000;
            charge(pos, fe);
            insert(pos, ModItems.RAW_BIOLOGICAL_MATTER.get(), Items.GLASS_BOTTLE, 1);   // centrifuge inputs
            // Two ticks with the centrifuge's inputs must not start this machine, because each
            // machine accepts only its own pair.
            game.tick(2);
            assertFalse(working(pos), r[0] + " ran on centrifuge inputs");
            // Empties all slots so the real inputs go into empty ones.
            be.clearContent();
            insert(pos, (Item) r[1], (Item) r[2], 1);
            // One tick short, the run is still going and the output is empty; the next tick
            // finishes it.
            game.tick(ticks - 1);
            assertTrue(working(pos));
            assertTrue(be.getItem(2).isEmpty());
            game.tick();
            assertTrue(be.getItem(2).is((Item) r[3]), r[0] + " output " + be.getItem(2));
            // Only the spare 1000 FE remains, which confirms the per-tick cost over the whole run.
            assertEquals(1000, be.getEnergy().getEnergyStored());
        }
    }

    @Test
    void powerCellChargesAMachineOnlyOnShiftRightClick() {
        ServerPlayer p = game.player();
        BlockPos pos = new BlockPos(2, 0, 0);
        VoughtMachineEntity be = machine(ModBlocks.CENTRIFUGE.get(), pos);
        // Three cells in hand; each successful charge uses one.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VCRAFT_POWER_CELL.get(), 3));
        // Sneaking makes rightClick skip the machine's own interaction so the cell acts; the
        // finally block turns sneaking off even if an assert fails, because the last click needs
        // it off.
        p.setShiftKeyDown(true);
        try {
            rightClick(pos, Direction.WEST);
            // One cell adds 1000 FE and reports the new level against the 20000 FE capacity.
            assertEquals(1000, be.getEnergy().getEnergyStored());
            assertEquals(2, p.getMainHandItem().getCount());
            assertTrue(p.messages.get(p.messages.size() - 1).getString().contains("1000 / 20000 FE"));

            rightClick(new BlockPos(0, -1, 2), Direction.UP);   // the stone floor
            assertEquals(2, p.getMainHandItem().getCount());
            // On a block that is not a machine, the cell does nothing: no cell is used and nothing
            // is placed above it.
            assertTrue(game.level.isEmptyBlock(new BlockPos(0, 0, 2)));

            charge(pos, 20000);   // full: the cell is kept
            rightClick(pos, Direction.WEST);
            assertEquals(2, p.getMainHandItem().getCount());
            assertTrue(p.messages.get(p.messages.size() - 1).getString().contains("fully charged"));
        } finally {
            p.setShiftKeyDown(false);
        }
        // Empties the buffer directly so the next click can be shown not to charge.
        be.getEnergy().setEnergy(0);
        rightClick(pos, Direction.WEST);   // without shift the machine opens instead
        assertEquals(0, be.getEnergy().getEnergyStored());
        assertEquals(2, p.getMainHandItem().getCount());
        // Without sneaking, the block's own interaction opens the screen, and the cell count stays
        // 2.
        assertInstanceOf(VoughtMachineScreen.class, game.minecraft.screen);
    }
}
