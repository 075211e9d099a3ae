// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false);

    boolean isAdvanced();
    boolean isCreative();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override public boolean isAdvanced() { return advanced; }
        @Override public boolean isCreative() { return creative; }
    }
}
