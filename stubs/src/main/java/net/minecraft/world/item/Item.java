// Stand-in for Minecraft's net.minecraft.world.item.Item
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    /** The item's id: vanilla ids from Items, mod ids from the item registry. */
    public static ResourceLocation keyOf(Item item) {
        // Vanilla ids come from the maps Items fills rather than from the item registry, which the
        // real class uses for every item.
        String vanilla = Items.ID_BY_ITEM.get(item);
        return vanilla != null ? ResourceLocation.fromNamespaceAndPath("minecraft", vanilla) : BuiltInRegistries.ITEM.getKey(item);
    }

    public static Item byKey(ResourceLocation id) {
        if ("minecraft".equals(id.getNamespace())) {
            Item vanilla = Items.ITEM_BY_ID.get(id.getPath());
            if (vanilla != null) return vanilla;
        }
        Item item = BuiltInRegistries.ITEM.get(id);
        return item != null ? item : Items.AIR;
    }

    @Override public Item asItem() { return this; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public boolean canBeDepleted() { return maxDamage > 0; }

    public String getDescriptionId() {
        ResourceLocation id = keyOf(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }
    public boolean isFoil(ItemStack stack) { return false; }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) { }

    @Override public String toString() {
        ResourceLocation id = keyOf(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };

        static TooltipContext of(Level level) {
            // The level is ignored and the empty context returned, while the real method builds
            // one from the level's registries.
            return EMPTY;
        }
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties stacksTo(int size) {
            if (maxDamage > 0 && size > 1) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
