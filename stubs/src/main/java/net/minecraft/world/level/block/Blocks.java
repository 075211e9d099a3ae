// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    static final java.util.Map<Block, String> ID_BY_BLOCK = new java.util.HashMap<>();

    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(3.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F, 3600000.8F).noOcclusion()));
    public static final Block COMMAND_BLOCK = register("command_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F)));
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F)));
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F)));
    public static final Block END_PORTAL = register("end_portal", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).noCollission().strength(-1.0F, 3600000.0F)));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    /**
     * A plain Block here, so it gives no redstone signal. Minecraft's redstone block powers every
     * side at 15.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    /**
     * Fire keeps the default stone sound type here, unlike Minecraft, which gives it the wool
     * sounds.
     */
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().lightLevel(s -> 15)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).liquid()));

    private static Block register(String id, Block block) {
        ID_BY_BLOCK.put(block, id);
        return block;
    }
}
