/*
 * Machine block that adds only the factory for its CentrifugeEntity; block state, server ticking
 * and menu opening come from VoughtMachineBlock.
 */
package com.daltarix.block;

import com.daltarix.block.entity.CentrifugeEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CentrifugeBlock extends VoughtMachineBlock {

    public CentrifugeBlock(Properties props) { super(props); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CentrifugeEntity(pos, state); }
}
