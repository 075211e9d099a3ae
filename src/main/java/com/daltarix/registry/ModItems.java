/*
 * Declares the mod's items as holders on one deferred item register, so each item object is built
 * by its supplier only when the register fires, not when this class loads. Static fields
 * initialize top to bottom, so the register is created first and each later field adds one id with
 * a factory. The serum syringes share one item class and differ only in the power and tier label
 * they are given. Crafting materials are plain items or small item classes, and the block items
 * wrap blocks taken from the block holders. Other code reads the items through these holders after
 * registration has run.
 */
package com.daltarix.registry;

import com.daltarix.capability.SupePower;
import com.daltarix.item.AntiSupeWeaponItem;
import com.daltarix.item.BaseSerumItem;
import com.daltarix.item.DaltaRixGuideBook;
import com.daltarix.item.DaltaRixItem;
import com.daltarix.item.CureVItem;
import com.daltarix.item.PowerCellItem;
import com.daltarix.item.SpecificVItem;
import com.daltarix.item.TempVItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * This must stay above every holder field, because static initializers run in source order and
     * a holder declared earlier would call register on a still-null field, failing class loading.
     * The namespace string becomes the prefix of each id, so "compound_v" is registered as
     * daltarix:compound_v.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "daltarix");

    // ===== CORE =====
    public static final DeferredHolder<Item, DaltaRixItem> COMPOUND_V = ITEMS.register("compound_v",
            () -> new DaltaRixItem(new Item.Properties().stacksTo(16)));

    // ===== SPECIFIC COMPOUND V SYRINGES =====
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_HOMELANDER = ITEMS.register("compound_v_homelander",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.HOMELANDER, "S-Tier"));
    /**
     * Like the entry above and those below, this syringe differs only in the SupePower constant
     * and the tier label passed to SpecificVItem, with stacks capped at 8. Worlds and resource
     * files key on the id string, not on the Java field name.
     */
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_SOLDIER_BOY = ITEMS.register("compound_v_soldier_boy",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.SOLDIER_BOY, "S-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_VILTRUMITE = ITEMS.register("compound_v_viltrumite",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.VILTRUMITE, "S-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_STORMFRONT = ITEMS.register("compound_v_stormfront",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.STORMFRONT, "A-Tier"));
    /**
     * The field name, the id and the power constant differ here: the id is compound_v_maeve while
     * the power is QUEEN_MAEVE. Renaming the field is harmless, but changing the id string orphans
     * items already saved under the old id.
     */
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_MAEVE = ITEMS.register("compound_v_maeve",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.QUEEN_MAEVE, "B-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_STARLIGHT = ITEMS.register("compound_v_starlight",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.STARLIGHT, "B-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_ATRAIN = ITEMS.register("compound_v_atrain",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.ATRAIN, "A-Tier"));
    /**
     * As with Maeve, the id says noir while the power constant is BLACK_NOIR; the constant alone
     * decides which power SpecificVItem is given.
     */
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_NOIR = ITEMS.register("compound_v_noir",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.BLACK_NOIR, "B-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_DEEP = ITEMS.register("compound_v_deep",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.THE_DEEP, "B-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_TRANSLUCENT = ITEMS.register("compound_v_translucent",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.TRANSLUCENT, "C-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_HEAD_POPPER = ITEMS.register("compound_v_head_popper",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.HEAD_POPPER, "B-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_FIRECRACKER = ITEMS.register("compound_v_firecracker",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.FIRECRACKER, "B-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_TELEPORT = ITEMS.register("compound_v_teleport",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.TELEPORT, "A-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_KIMIKO = ITEMS.register("compound_v_kimiko",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.KIMIKO, "B-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_GODOLKIN = ITEMS.register("compound_v_godolkin",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.GODOLKIN, "A-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_VECTOR_MANIPULATION = ITEMS.register("compound_v_vector_manipulation",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.VECTOR_MANIPULATION, "A-Tier"));
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_OH_FATHER = ITEMS.register("compound_v_oh_father",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.OH_FATHER, "B-Tier"));
    /**
     * Tier labels are free strings with no check against a fixed set, so a mistyped label such as
     * "S-tier" still compiles and is passed to the item unchanged.
     */
    public static final DeferredHolder<Item, SpecificVItem> COMPOUND_V_SIZE_SHIFTER = ITEMS.register("compound_v_size_shifter",
            () -> new SpecificVItem(new Item.Properties().stacksTo(8), SupePower.SIZE_SHIFTER, "B-Tier"));

    // ===== TEMP V =====
    public static final DeferredHolder<Item, TempVItem> TEMP_V_SYRINGE =
            ITEMS.register("temp_v", () -> new TempVItem(new Item.Properties().stacksTo(4)));

    // ===== CURE =====
    public static final DeferredHolder<Item, CureVItem> CURE_V =
            ITEMS.register("cure_v", () -> new CureVItem(new Item.Properties().stacksTo(8)));

    // ===== CRAFTING MATERIALS =====
    public static final DeferredHolder<Item, BaseSerumItem> BASE_SERUM =
            ITEMS.register("base_serum", () -> new BaseSerumItem(new Item.Properties().stacksTo(16)));
    /**
     * This is a bare Item with no custom behaviour, so it matters only as an ingredient or to code
     * that tests for it. Its stack limit of 64 is set explicitly and equals the default that the
     * block items below get from empty properties.
     */
    public static final DeferredHolder<Item, Item> RAW_BIOLOGICAL_MATTER =
            ITEMS.register("raw_biological_matter", () -> new Item(new Item.Properties().stacksTo(64)));
    /**
     * The power cell has its own item class but the same stack limit of 16 as the base serum
     * above.
     */
    public static final DeferredHolder<Item, PowerCellItem> VCRAFT_POWER_CELL =
            ITEMS.register("vcraft_power_cell", () -> new PowerCellItem(new Item.Properties().stacksTo(16)));
    /**
     * Like the raw biological matter, the alloy is a plain Item stacking to 64, with any use
     * defined only by recipes or code that checks for it.
     */
    public static final DeferredHolder<Item, Item> ANTI_SUPE_ALLOY =
            ITEMS.register("anti_supe_alloy", () -> new Item(new Item.Properties().stacksTo(64)));

    // ===== ANTI-SUPE WEAPONS =====
    public static final DeferredHolder<Item, AntiSupeWeaponItem> ANTI_SUPE_BATON =
            ITEMS.register("anti_supe_baton", () -> new AntiSupeWeaponItem(
                    new Item.Properties().stacksTo(1).durability(420), 5.0f, 180, 1));
    /**
     * Both weapons stack to one and carry durability, 420 for the baton and 560 for the sword. The
     * float and the two ints after the properties go straight to AntiSupeWeaponItem, which alone
     * gives them meaning; the sword's values are larger in each position (8.0f vs 5.0f, 220 vs
     * 180, 2 vs 1).
     */
    public static final DeferredHolder<Item, AntiSupeWeaponItem> ANTI_SUPE_SWORD =
            ITEMS.register("anti_supe_sword", () -> new AntiSupeWeaponItem(
                    new Item.Properties().stacksTo(1).durability(560), 8.0f, 220, 2));

    // ===== BLOCK ITEMS =====
    public static final DeferredHolder<Item, BlockItem> CENTRIFUGE_ITEM =
            ITEMS.register("centrifuge", () -> new BlockItem(ModBlocks.CENTRIFUGE.get(), new Item.Properties()));
    /**
     * As with the centrifuge item above, get() on the block holder is called inside the supplier
     * rather than at field initialization, because the block exists only once the block registry
     * is filled. NeoForge fills blocks before items, so the lookup succeeds when this supplier
     * runs. The item id matches the block id.
     */
    public static final DeferredHolder<Item, BlockItem> STABILIZER_ITEM =
            ITEMS.register("stabilizer", () -> new BlockItem(ModBlocks.STABILIZER.get(), new Item.Properties()));
    /**
     * Empty properties leave the default stack size and no extra traits, which is the same for all
     * three block items.
     */
    public static final DeferredHolder<Item, BlockItem> INFUSER_ITEM =
            ITEMS.register("infuser", () -> new BlockItem(ModBlocks.INFUSER.get(), new Item.Properties()));

    // ===== GUIDE BOOK =====
    public static final DeferredHolder<Item, DaltaRixGuideBook> GUIDE_BOOK =
            ITEMS.register("compound_v_guide", () -> new DaltaRixGuideBook(new Item.Properties().stacksTo(1)));
}
