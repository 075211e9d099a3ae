// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side; set by the launcher before the mod loads. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
