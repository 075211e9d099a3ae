/*
 * Runs the shared server-side cycle for the machine block entities. Each tick, tick() charges
 * energy, advances a progress counter toward getProcessingTime(), and calls processOutput() when
 * the counter completes. A failure risk value creeps upward while the machine works, eases off
 * while it idles, and at high values can trigger a meltdown that destroys the block. The block's
 * WORKING and FILL properties mirror the progress. The three-slot inventory is exposed both as a
 * vanilla Container and as an ItemStackHandler, and progress and risk are synced to menus through
 * ContainerData.
 */
package com.daltarix.block.entity;

import com.daltarix.block.CentrifugeBlock;
import com.daltarix.block.InfuserBlock;
import com.daltarix.block.StabilizerBlock;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Base block entity for Vought machines: energy use, processing progress and meltdown risk. */
public abstract class VoughtMachineEntity extends BlockEntity
        implements Container, MenuProvider {

    /**
     * One generator shared by every machine instance, used for risk growth, the meltdown roll and
     * particle scatter.
     */
    protected static final Random RNG = new Random();

    protected final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
    };

    /**
     * The storage is built in the base constructor, so a subclass's getEnergyCapacity() runs
     * before that subclass's own fields are initialised and must not depend on them.
     */
    protected final VoughtEnergyStorage energy;
    protected int processingTick = 0;
    protected int failureRisk = 0;

    protected abstract int getEnergyCapacity();
    protected abstract int getEnergyPerTick();
    protected abstract int getProcessingTime();
    protected abstract boolean canProcess();
    protected abstract void processOutput();
    protected abstract AbstractContainerMenu createMenu(int id, Inventory inv);

    public VoughtMachineEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // The callback marks this entity changed whenever the storage reports a change.
        this.energy = new VoughtEnergyStorage(getEnergyCapacity(), 1000, this::setChanged);
    }

    @Override public Component getDisplayName() { return Component.literal(getMachineTitle()); }
    protected String getMachineTitle() { return "VCraft Machine"; }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return createMenu(id, inv); }

    public static void tick(Level level, BlockPos pos, BlockState state, VoughtMachineEntity be) {
        // All state changes happen on the server only.
        if (level.isClientSide) return;

        // With too little energy for even one tick, progress resets to zero but failure risk is
        // kept as it is.
        if (be.energy.getEnergyStored() < be.getEnergyPerTick()) {
            be.processingTick = 0;
            be.setMachineState(level, pos, state, false, 0);
            be.setChanged();
            return;
        }

        // Idle ticks reset progress and lower risk by 1 per tick, stopping at 0.
        if (!be.canProcess()) {
            be.processingTick = 0;
            be.failureRisk = Math.max(0, be.failureRisk - 1);
            be.setMachineState(level, pos, state, false, 0);
            return;
        }

        // FILL is a three-step progress gauge computed from the count before it is incremented.
        // For example, with a processing time of 200, tick 0 gives 0+1=1, tick 100 gives 1+1=2,
        // and tick 150 gives 450/200=2, plus 1, which is 3.
        be.setMachineState(level, pos, state, true, Math.max(1, Math.min(3, (be.processingTick * 3 / Math.max(1, be.getProcessingTime())) + 1)));
        be.energy.setEnergy(be.energy.getEnergyStored() - be.getEnergyPerTick());
        be.processingTick++;

        // Every 20 working ticks, risk grows by 0 to 4 and is capped at 100.
        if (be.processingTick % 20 == 0) {
            be.failureRisk += RNG.nextInt(5);
            be.failureRisk = Math.min(100, be.failureRisk);
        }
        // This roll happens on every working tick once risk reaches 80. At risk 80 the chance is
        // 10% per tick; at 100 it is 30%.
        if (be.failureRisk >= 80 && RNG.nextInt(100) < be.failureRisk - 70) {
            be.triggerMeltdown(level, pos);
            return;
        }

        // Completing a cycle also lowers risk by 20, so steady output offsets the growth that
        // builds up during processing.
        if (be.processingTick >= be.getProcessingTime()) {
            be.processOutput();
            be.processingTick = 0;
            be.failureRisk = Math.max(0, be.failureRisk - 20);
            be.setChanged();
        }
    }

    /** Sets the WORKING and FILL properties on whichever machine block this state belongs to */
    private void setMachineState(Level level, BlockPos pos, BlockState state, boolean working, int fill) {
        // Clamp fill to valid range
        fill = Math.max(0, Math.min(3, fill));
        
        // setValue returns the cached state instance when nothing differs. The reference
        // comparison below therefore skips setBlock when WORKING and FILL are unchanged. Blocks
        // with none of the three property sets are left as they are.
        BlockState updated = state;
        if (state.hasProperty(CentrifugeBlock.WORKING)) {
            updated = updated
                    .setValue(CentrifugeBlock.WORKING, working)
                    .setValue(CentrifugeBlock.FILL, fill);
        } else if (state.hasProperty(StabilizerBlock.WORKING)) {
            updated = updated
                    .setValue(StabilizerBlock.WORKING, working)
                    .setValue(StabilizerBlock.FILL, fill);
        } else if (state.hasProperty(InfuserBlock.WORKING)) {
            updated = updated
                    .setValue(InfuserBlock.WORKING, working)
                    .setValue(InfuserBlock.FILL, fill);
        }
        // Only update if the state actually changed
        if (updated != state) {
            // Flag 3 notifies neighbours and sends the change to clients.
            level.setBlock(pos, updated, 3);
        }
    }

    protected void triggerMeltdown(Level level, BlockPos pos) {
        // The radius-3 explosion centred on the block is allowed to break blocks.
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3.0f, Level.ExplosionInteraction.BLOCK);
        if (level instanceof ServerLevel sl) {
            for (int i = 0; i < 80; i++) {
                // Meltdown smoke spread over a 6 block area
                double ox = (RNG.nextDouble() - 0.5) * 6;
                // Offsets span ±3 on X and Z and 0 to 3 upward, so smoke rises rather than sinking
                // into the ground.
                double oy = RNG.nextDouble() * 3.0;
                double oz = (RNG.nextDouble() - 0.5) * 6;
                sl.sendParticles(ParticleTypes.SMOKE,
                        pos.getX() + 0.5 + ox, pos.getY() + 0.5 + oy, pos.getZ() + 0.5 + oz, 3, 0.2, 0.2, 0.2, 0.02);
            }
            // Meltdown AOE damage — 5 block radius
            level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(5.0)).forEach(p -> {
                p.hurt(level.damageSources().explosion(null, null), 8.0f);
                // 200 ticks is 10 seconds. Amplifier 2 is Poison III and amplifier 1 is Nausea II.
                p.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 2));
                p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 200, 1));
            });
        }
        // After the block is removed, the inventory and counters are cleared on this instance, so
        // whatever it held is discarded.
        level.removeBlock(pos, false);
        inventory.setStackInSlot(0, ItemStack.EMPTY);
        inventory.setStackInSlot(1, ItemStack.EMPTY);
        inventory.setStackInSlot(2, ItemStack.EMPTY);
        processingTick = 0;
        failureRisk = 0;
    }

    /**
     * True when the output slot is empty, or holds the same item with the same components and has
     * at least one free space below its stack limit.
     */
    protected boolean canOutput(ItemStack currentOutput, ItemStack produced) {
        return currentOutput.isEmpty() || (ItemStack.isSameItemSameComponents(currentOutput, produced)
                && currentOutput.getCount() < currentOutput.getMaxStackSize());
    }

    /**
     * Callers are expected to check canOutput first. An empty slot receives a copy, so the
     * caller's produced stack is never stored directly. Otherwise the stored stack is grown in
     * place.
     */
    protected void growOrSetOutput(int slot, ItemStack produced) {
        ItemStack currentOutput = inventory.getStackInSlot(slot);
        if (currentOutput.isEmpty()) {
            inventory.setStackInSlot(slot, produced.copy());
        } else {
            currentOutput.grow(produced.getCount());
        }
    }

    // Container data
    protected final ContainerData containerData = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                // Energy is sent as a whole percentage, for example 2500 of 10000 gives 25. A zero
                // capacity reports 0 instead of dividing by zero.
                case 0 -> energy.getCapacity() > 0 ? energy.getEnergyStored() * 100 / energy.getCapacity() : 0;
                case 1 -> processingTick;
                case 2 -> getProcessingTime();
                case 3 -> failureRisk;
                default -> 0;
            };
        }
        @Override public void set(int index, int value) {
            // Only progress and risk are writable. Energy and processing time are derived on the
            // server, so writes to indices 0 and 2 are ignored.
            switch (index) { case 1 -> processingTick = value; case 3 -> failureRisk = value; }
        }
        @Override public int getCount() { return 4; }
    };

    public ContainerData getContainerData() { return containerData; }
    public VoughtEnergyStorage getEnergy() { return energy; }
    public ItemStackHandler getInventory() { return inventory; }
    public int getProcessingTick() { return processingTick; }
    public int getFailureRisk() { return failureRisk; }

    @Override public int getContainerSize() { return 3; }
    @Override public boolean isEmpty() { return inventory.getStackInSlot(0).isEmpty() && inventory.getStackInSlot(1).isEmpty() && inventory.getStackInSlot(2).isEmpty(); }
    @Override public ItemStack getItem(int slot) { return inventory.getStackInSlot(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return inventory.extractItem(slot, amount, false); }
    /**
     * Hands back the slot's stack and leaves the slot empty.
     */
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack item = inventory.getStackInSlot(slot);
        inventory.setStackInSlot(slot, ItemStack.EMPTY);
        return item;
    }
    @Override public void setItem(int slot, ItemStack stack) { inventory.setStackInSlot(slot, stack); setChanged(); }
    /**
     * 64 is 8 squared, so a player can use the machine while within 8 blocks of its centre.
     */
    @Override public boolean stillValid(Player p) { return p.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64; }
    @Override public void clearContent() { for (int i = 0; i < 3; i++) inventory.setStackInSlot(i, ItemStack.EMPTY); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // The keys written here must match the ones read in loadAdditional.
        tag.put("inventory", inventory.serializeNBT(reg));
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("processingTick", processingTick);
        tag.putInt("failureRisk", failureRisk);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        inventory.deserializeNBT(reg, tag.getCompound("inventory"));
        // Tags missing from older saves read as 0, so such a machine starts with no energy, no
        // progress and no risk.
        energy.setEnergy(tag.getInt("energy"));
        processingTick = tag.getInt("processingTick");
        failureRisk = tag.getInt("failureRisk");
    }
}
