/*
 * Holds one player's power and supe-flight flag, starting at NONE and not flying. hasPower is true
 * for any value other than NONE.
 */
package com.daltarix.capability;

/** Per-player supe state stored as a data attachment */
public class SupeData {
    private SupePower power = SupePower.NONE;
    private boolean supeFlying = false;

    public SupePower getPower() { return power; }
    public void setPower(SupePower p) { this.power = p; }
    public boolean isSupeFlying() { return supeFlying; }
    public void setSupeFlying(boolean v) { this.supeFlying = v; }
    public boolean hasPower() { return power != SupePower.NONE; }
    /**
     * Clearing the power also clears flight, so the flight flag never outlives the power.
     */
    public void removePower() { power = SupePower.NONE; supeFlying = false; }
}
