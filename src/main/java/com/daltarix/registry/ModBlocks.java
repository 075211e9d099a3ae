/*
 * Registers the three machine blocks in the "daltarix" namespace, all built from the property set
 * that machine() returns. Each supplier runs during registration, and ModBlockEntities reads these
 * holders to bind its types.
 */
package com.daltarix.registry;

import com.daltarix.block.CentrifugeBlock;
import com.daltarix.block.InfuserBlock;
import com.daltarix.block.StabilizerBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "daltarix");

    /**
     * Returns a new Properties on each call, so no two blocks share a mutable builder.
     * strength(5.0f, 10.0f) sets hardness 5 and blast resistance 10. noOcclusion stops the block
     * from hiding the faces of its neighbours. requiresCorrectToolForDrops makes it drop nothing
     * unless it is mined with a suitable tool.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(5.0f, 10.0f)
                .sound(SoundType.METAL)
                .noOcclusion()
                .requiresCorrectToolForDrops();
    }

    public static final DeferredHolder<Block, CentrifugeBlock> CENTRIFUGE =
            BLOCKS.register("centrifuge", () -> new CentrifugeBlock(machine()));

    public static final DeferredHolder<Block, StabilizerBlock> STABILIZER =
            BLOCKS.register("stabilizer", () -> new StabilizerBlock(machine()));

    public static final DeferredHolder<Block, InfuserBlock> INFUSER =
            BLOCKS.register("infuser", () -> new InfuserBlock(machine()));
}
