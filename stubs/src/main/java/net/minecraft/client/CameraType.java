// Stand-in for Minecraft's net.minecraft.client.CameraType
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true, false);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    public boolean isMirrored() {
        return mirrored;
    }
}
