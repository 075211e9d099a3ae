// Stand-in for Minecraft's net.minecraft.world.level.block.FireBlock
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Fire on the stand-in's non-flammable world: it ages by one every 30 ticks and burns out after age 3. */
public class FireBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 15);

    public FireBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(this)) level.scheduleTick(pos, this, 30);
    }

    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        if (!level.getBlockState(pos.below()).isSolid() || age >= 3) {
            level.removeBlock(pos, false);
            return;
        }
        // A fixed 30-tick delay, unlike Minecraft, which adds a random 0 to 9 ticks.
        level.scheduleTick(pos, this, 30);
        level.setBlock(pos, state.setValue(AGE, age + 1), 4);
    }
}
