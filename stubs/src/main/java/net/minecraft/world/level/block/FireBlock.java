// Stand-in for Minecraft's net.minecraft.world.level.block.FireBlock
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Fire on the stand-in's non-flammable world: it ages on its scheduled ticks and burns out. */
public class FireBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 15);

    public FireBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    private static int fireTickDelay(RandomSource random) { return 30 + random.nextInt(10); }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(this)) level.scheduleTick(pos, this, fireTickDelay(level.getRandom()));
    }

    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.scheduleTick(pos, this, fireTickDelay(random));
        int age = state.getValue(AGE);
        if (!level.getBlockState(pos.below()).isSolid() || age > 3) {
            level.removeBlock(pos, false);
            return;
        }
        int next = Math.min(15, age + random.nextInt(3) / 2);
        if (next != age) level.setBlock(pos, state.setValue(AGE, next), 4);
    }
}
