package com.daltarix.capability;

/**
 * Enum representing each SUPE power.
 * NONE means the player hasn't been infused yet.
 */
public enum SupePower {
    NONE,
    // Positive powers
    HOMELANDER,
    ATRAIN,
    QUEEN_MAEVE,
    THE_DEEP,
    BLACK_NOIR,
    STORMFRONT,
    SOLDIER_BOY,
    TRANSLUCENT,
    STARLIGHT,
    HEAD_POPPER,
    FIRECRACKER,
    TELEPORT,
    VILTRUMITE,
    KIMIKO,
    GODOLKIN,
    OH_FATHER,
    SIZE_SHIFTER,
    VECTOR_MANIPULATION,
    TEMP_V,
    // Negative powers
    NEG_TELEPORT,
    NEG_LEVITATION,
    NEG_BLINDNESS,
    NEG_SLOWNESS,
    NEG_MINING_FATIGUE,
    NEG_POISON,
    NEG_NAUSEA,
    NEG_FART
}
