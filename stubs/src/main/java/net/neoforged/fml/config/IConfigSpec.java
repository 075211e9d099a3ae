// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec
package net.neoforged.fml.config;

public interface IConfigSpec {
}
