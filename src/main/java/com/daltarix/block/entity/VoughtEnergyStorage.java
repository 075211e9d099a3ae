/*
 * Integer FE buffer implementing the NeoForge IEnergyStorage interface, which accepts energy from
 * outside but never lets any be extracted. receiveEnergy and setEnergy are the only ways the
 * stored amount changes. Each real change runs the owner's onChange callback.
 */
package com.daltarix.block.entity;

import net.neoforged.neoforge.energy.IEnergyStorage;

/** FE buffer of a Vought machine: takes energy in (limited per call), never gives it out. */
public class VoughtEnergyStorage implements IEnergyStorage {

    private final int capacity;
    private final int maxTransfer;
    private final Runnable onChange;
    private int energy = 0;

    public VoughtEnergyStorage(int capacity, int maxTransfer, Runnable onChange) {
        this.capacity = capacity;
        this.maxTransfer = maxTransfer;
        this.onChange = onChange;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        // Takes the smallest of free space, per-call limit and offer, floored at 0 so a negative
        // offer takes nothing; e.g. capacity 10000, energy 9500, limit 1000, offer 1000 gives 500.
        int received = Math.max(0, Math.min(capacity - energy, Math.min(maxTransfer, toReceive)));
        if (!simulate && received > 0) {
            energy += received;
            onChange.run();
        }
        return received;
    }

    @Override public int extractEnergy(int toExtract, boolean simulate) { return 0; }
    @Override public int getEnergyStored() { return energy; }
    @Override public int getMaxEnergyStored() { return capacity; }
    @Override public boolean canExtract() { return false; }
    @Override public boolean canReceive() { return true; }

    public int getCapacity() { return capacity; }

    public void setEnergy(int value) {
        // Clamped to 0..capacity; the callback runs only when the stored value actually changes.
        int clamped = Math.max(0, Math.min(capacity, value));
        if (clamped != energy) {
            energy = clamped;
            onChange.run();
        }
    }
}
