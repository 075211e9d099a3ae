// Stand-in for Minecraft's net.minecraft.world.level.StructureManager
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Holds the structure starts of the world; the stand-in generates none, so it starts empty. */
public class StructureManager {
    final List<StructureStart> starts = new ArrayList<>();

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() != structure) continue;
            for (BoundingBox piece : start.getPieces()) {
                if (piece.isInside(pos)) return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
