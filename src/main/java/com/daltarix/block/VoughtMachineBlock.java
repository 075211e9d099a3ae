/*
 * Base for the machine blocks: subclasses supply only newBlockEntity, while this class declares
 * two block state properties, sets their defaults and hands ticking and menu opening to the block
 * entity. The server ticker forwards each tick to the static VoughtMachineEntity.tick. A
 * server-side right click opens the entity's own menu.
 */
package com.daltarix.block;

import com.daltarix.block.entity.VoughtMachineEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Shared block of the Vought machines: working/fill state, server ticker, right-click opens the menu. */
public abstract class VoughtMachineBlock extends Block implements EntityBlock {

    public static final BooleanProperty WORKING = BooleanProperty.create("working");
    /**
     * FILL takes only the values 0 to 3 inclusive; setting any other value on a state throws.
     */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 3);

    protected VoughtMachineBlock(Properties props) {
        super(props);
        // The Block constructor has already run createBlockStateDefinition, so both properties
        // exist here; a new machine starts idle with FILL 0.
        registerDefaultState(stateDefinition.any().setValue(WORKING, false).setValue(FILL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WORKING, FILL);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // With no ticker on the client, all machine logic runs on the server only.
        if (level.isClientSide) return null;
        return (lvl, pos, st, be) -> {
            // The type argument is not checked: a VoughtMachineEntity at this position is ticked,
            // and any other block entity is ignored.
            if (be instanceof VoughtMachineEntity machine) VoughtMachineEntity.tick(lvl, pos, st, machine);
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client still returns SUCCESS so the hand swings, but only the server opens the menu;
        // openMenu takes a MenuProvider, so the machine entity serves as one.
        if (!level.isClientSide && player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof VoughtMachineEntity machine) {
            sp.openMenu(machine);
        }
        return InteractionResult.SUCCESS;
    }
}
