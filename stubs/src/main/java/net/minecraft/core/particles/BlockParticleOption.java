// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    /**
     * The state argument is dropped in this stub, while the game's BlockParticleOption keeps it
     * and returns it from getState().
     */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
    }
}
