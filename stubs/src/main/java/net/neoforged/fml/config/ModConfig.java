// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig
package net.neoforged.fml.config;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, IConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public IConfigSpec getSpec() { return spec; }

    public enum Type {
        /**
         * Only SERVER exists; NeoForge also has COMMON and CLIENT.
         */
        SERVER
    }
}
