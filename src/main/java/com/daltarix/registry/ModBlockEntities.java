/*
 * Declares the block entity types for three machines under the "daltarix" namespace, tying each
 * block entity constructor to the single block from ModBlocks that may host it. The suppliers run
 * when the register is processed, not when the class loads, so the ModBlocks holders are read only
 * after the blocks exist.
 */
package com.daltarix.registry;

import com.daltarix.block.entity.CentrifugeEntity;
import com.daltarix.block.entity.InfuserEntity;
import com.daltarix.block.entity.StabilizerEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    "daltarix"
            );

    /**
     * The constructor reference is how the game makes a fresh entity when the block is placed or
     * loaded. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CentrifugeEntity>> CENTRIFUGE =
            BLOCK_ENTITIES.register(
                    "centrifuge",
                    () -> BlockEntityType.Builder.of(
                            CentrifugeEntity::new,
                            ModBlocks.CENTRIFUGE.get()
                    ).build(null)
            );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StabilizerEntity>> STABILIZER =
            BLOCK_ENTITIES.register(
                    "stabilizer",
                    () -> BlockEntityType.Builder.of(
                            StabilizerEntity::new,
                            ModBlocks.STABILIZER.get()
                    ).build(null)
            );

    /**
     * Each path becomes the id daltarix:<path>. Renaming one stops block entities saved under the
     * old id from loading.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfuserEntity>> INFUSER =
            BLOCK_ENTITIES.register(
                    "infuser",
                    () -> BlockEntityType.Builder.of(
                            InfuserEntity::new,
                            ModBlocks.INFUSER.get()
                    ).build(null)
            );
}
