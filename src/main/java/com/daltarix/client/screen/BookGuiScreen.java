/*
 * A client-side guide screen that draws a two-page book from flat color fills and shows one of
 * thirteen content pages, chosen by the `page` index. `init` centers the book by setting `x` and
 * `y` and adds three buttons that step the page or close the screen. `render` paints the backdrop
 * and the book, then dispatches on `page` to one content method, draws the page counter, and draws
 * the buttons last. Each content method places items and text with shared helpers, and every
 * coordinate is an offset from `x` and `y`. The screen does not pause the game.
 */
package com.daltarix.client.screen;

import com.daltarix.registry.ModBlocks;
import com.daltarix.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BookGuiScreen extends Screen {

    /**
     * Full width of the open book. The left page covers offsets 0 to PAGE_W + 8 (144), the spine
     * strip 143 to 149, and the right page 148 to 296.
     */
    private static final int BG_W = 296;
    private static final int BG_H = 180;
    /**
     * Width of one page column. Card widths, text wrap widths and column offsets such as PAGE_W +
     * 16 and PAGE_W + 18 are all derived from it.
     */
    private static final int PAGE_W = 136;
    private static final int PAGE_H = 160;
    /**
     * Step between neighbouring grid slots. A slot's border spans 18 pixels (from sx - 1 to sx +
     * 17), so with this step the borders of adjacent slots meet exactly.
     */
    private static final int SLOT = 18;
    /**
     * Highest page index, inclusive. It must equal the last case in the `render` switch, and the
     * counter shows MAX_PAGE + 1 as the page total.
     */
    private static final int MAX_PAGE = 12;

    /**
     * Top-left corner of the book in screen pixels. It is set only in `init`, so every drawing
     * helper depends on `init` having run first.
     */
    private int x;
    private int y;
    /**
     * Not reset in `init`, so the current page survives a resize, which calls `init` again.
     */
    private int page = 0;

    public BookGuiScreen() {
        super(Component.literal("VCraft Guide"));
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mx, int my, float partialTick) {
        // Covers the whole screen with a translucent dark tint. `render` calls this override
        // directly before drawing the book.
        gfx.fill(0, 0, width, height, 0xB0101014);
    }

    @Override
    protected void init() {
        // Centers the book on screen. For example, a 480-pixel-wide screen gives x = (480 - 296) /
        // 2 = 92. A screen narrower than 296 pixels makes x negative, and the left edge is drawn
        // off screen.
        x = (width - BG_W) / 2;
        y = (height - BG_H) / 2;
        // `init` runs again on every resize. Clearing the widgets first keeps a second set of
        // buttons from stacking on the first.
        clearWidgets();

        // Previous-page button at the bottom left, 24 pixels above the book's lower edge. It does
        // nothing on page 0, so the page never goes below zero.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> {
            if (page > 0) page--;
        }).bounds(x + 10, y + BG_H - 24, 20, 16).build());

        // Next-page button at the bottom right. It stops at MAX_PAGE, so the buttons alone never
        // send the switch to its empty default branch.
        addRenderableWidget(Button.builder(Component.literal(">"), b -> {
            if (page < MAX_PAGE) page++;
        }).bounds(x + BG_W - 30, y + BG_H - 24, 20, 16).build());

        // Close button centered on the spine: x + 148 - 10 with a width of 20.
        addRenderableWidget(Button.builder(Component.literal("X"), b -> onClose())
                .bounds(x + BG_W / 2 - 10, y + BG_H - 24, 20, 16)
                .build());
    }

    @Override
    public void render(GuiGraphics gfx, int mx, int my, float partial) {
        // Order matters because each later fill or draw paints over the earlier ones: backdrop,
        // book, page content, counter, then buttons on top.
        renderBackground(gfx, mx, my, partial);
        drawBook(gfx);

        switch (page) {
            case 0 -> renderIntro(gfx);
            case 1 -> renderCraftingMachines(gfx);
            case 2 -> renderCraftingItems(gfx);
            case 3 -> renderMachineUiA(gfx);
            case 4 -> renderMachineUiB(gfx);
            case 5 -> renderPowerDescriptionsA(gfx);
            case 6 -> renderPowerDescriptionsB(gfx);
            case 7 -> renderPowerDescriptionsC(gfx);
            case 8 -> renderControlsAndCharging(gfx);
            case 9 -> renderReference(gfx);
            case 10 -> renderCureRecipe(gfx);
            case 11 -> renderNewPowers(gfx);
            case 12 -> renderAntiSupeRecipes(gfx);
            default -> {
            }
        }

        // Page counter centered on the right half at x + 222, on the same row as the buttons. For
        // example, page 0 shows "1 / 13".
        gfx.drawCenteredString(font, (page + 1) + " / " + (MAX_PAGE + 1), x + BG_W * 3 / 4, y + BG_H - 21, 0xFF3B4350);

        // `super.render` is never called, so this loop is what draws the buttons registered in
        // `init`.
        for (Renderable widget : renderables) {
            widget.render(gfx, mx, my, partial);
        }
    }

    /**
     * Paints the two pages, each a 2-pixel frame around a lighter inner fill. The dark spine is
     * drawn after the pages so it covers where they meet (the left page ends at 144 and the right
     * begins at 148). Four 2-pixel strips then outline the whole book.
     */
    private void drawBook(GuiGraphics gfx) {
        gfx.fill(x, y, x + PAGE_W + 8, y + BG_H, 0xFFF3E9D2);
        gfx.fill(x + 2, y + 2, x + PAGE_W + 6, y + BG_H - 2, 0xFFF7F0DF);

        gfx.fill(x + PAGE_W + 12, y, x + BG_W, y + BG_H, 0xFFECE2CB);
        gfx.fill(x + PAGE_W + 14, y + 2, x + BG_W - 2, y + BG_H - 2, 0xFFF4EBD7);
        gfx.fill(x + PAGE_W + 7, y, x + PAGE_W + 13, y + BG_H, 0xFF433B32);

        gfx.fill(x, y, x + BG_W, y + 2, 0xFF605545);
        gfx.fill(x, y + BG_H - 2, x + BG_W, y + BG_H, 0xFF605545);
        gfx.fill(x, y, x + 2, y + BG_H, 0xFF605545);
        gfx.fill(x + BG_W - 2, y, x + BG_W, y + BG_H, 0xFF605545);
    }

    /**
     * Text columns sit at x + 10 and x + 154 (PAGE_W + 18). Both wrap to 122 pixels, so the right
     * column ends at 276, inside the right page's inner edge at 294.
     */
    private void renderIntro(GuiGraphics gfx) {
        heading(gfx, "VCraft Field Guide", x + 10, y + 10, 0xFF173D63);
        paragraphs(gfx, x + 10, y + 28, PAGE_W - 14, List.of(
                "VCraft is built around a lab chain, not simple table crafting.",
                "Use this book for the machine recipes, machine UI inputs, charging, and power notes."
        ));

        heading(gfx, "Main chain", x + PAGE_W + 18, y + 10, 0xFF173D63);
        bullets(gfx, x + PAGE_W + 18, y + 30, List.of(
                "Raw Biological Matter + Glass Bottle -> Base Serum.",
                "Base Serum + Fermented Spider Eye -> Temp V.",
                "Temp V + Nether Star -> Compound V.",
                "Compound V is made only in the Infuser."
        ));
    }

    private void renderCraftingMachines(GuiGraphics gfx) {
        // Cards sit at x + 8 and x + 152. A card is 128 wide, so the left card ends at 136, inside
        // the left page at 144, and the right card ends at 280. Grid arguments run row by row, top
        // row first.
        recipeCard(gfx, x + 8, y + 10, "Chemical Centrifuge", new ItemStack(ModBlocks.CENTRIFUGE.get()), grid(
                new ItemStack(Items.IRON_BLOCK), new ItemStack(Items.PISTON), new ItemStack(Items.IRON_BLOCK),
                new ItemStack(Items.GLASS), new ItemStack(Items.DIAMOND), new ItemStack(Items.GLASS),
                new ItemStack(Items.IRON_BLOCK), new ItemStack(Items.WATER_BUCKET), new ItemStack(Items.IRON_BLOCK)
        ), List.of("Crafting table recipe."));
        recipeCard(gfx, x + PAGE_W + 16, y + 10, "Molecular Stabilizer", new ItemStack(ModBlocks.STABILIZER.get()), grid(
                new ItemStack(Items.GOLD_BLOCK), new ItemStack(Items.IRON_BLOCK), new ItemStack(Items.GOLD_BLOCK),
                new ItemStack(Items.REDSTONE_BLOCK), new ItemStack(Items.OBSERVER), new ItemStack(Items.REDSTONE_BLOCK),
                new ItemStack(Items.GOLD_BLOCK), new ItemStack(Items.IRON_BLOCK), new ItemStack(Items.GOLD_BLOCK)
        ), List.of("Crafting table recipe."));
    }

    private void renderCraftingItems(GuiGraphics gfx) {
        recipeCard(gfx, x + 8, y + 10, "Cryogenic Infuser", new ItemStack(ModBlocks.INFUSER.get()), grid(
                new ItemStack(Items.NETHERITE_INGOT), new ItemStack(Items.CRYING_OBSIDIAN), new ItemStack(Items.NETHERITE_INGOT),
                new ItemStack(Items.PACKED_ICE), new ItemStack(Items.BEACON), new ItemStack(Items.PACKED_ICE),
                new ItemStack(Items.NETHERITE_INGOT), new ItemStack(Items.CRYING_OBSIDIAN), new ItemStack(Items.NETHERITE_INGOT)
        ), List.of("Crafting table recipe."));
        recipeCard(gfx, x + PAGE_W + 16, y + 10, "VCraft Power Cell", new ItemStack(ModItems.VCRAFT_POWER_CELL.get()), grid(
                new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.REDSTONE), new ItemStack(Items.COPPER_INGOT),
                new ItemStack(Items.REDSTONE), new ItemStack(Items.LIGHTNING_ROD), new ItemStack(Items.REDSTONE),
                new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.COPPER_INGOT)
        ), List.of("Shift + right-click a machine to add FE."));
    }

    private void renderMachineUiA(GuiGraphics gfx) {
        machineCard(gfx, x + 8, y + 10, "Centrifuge UI", new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get()),
                new ItemStack(Items.GLASS_BOTTLE), new ItemStack(ModItems.BASE_SERUM.get()),
                List.of("A: Raw Biological Matter", "B: Glass Bottle", "Output: Base Serum"));
        machineCard(gfx, x + PAGE_W + 16, y + 10, "Stabilizer UI", new ItemStack(ModItems.BASE_SERUM.get()),
                new ItemStack(Items.FERMENTED_SPIDER_EYE), new ItemStack(ModItems.TEMP_V_SYRINGE.get()),
                List.of("A: Base Serum", "B: Fermented Spider Eye", "Output: Temp V"));
    }

    private void renderMachineUiB(GuiGraphics gfx) {
        machineCard(gfx, x + 8, y + 10, "Infuser UI", new ItemStack(ModItems.TEMP_V_SYRINGE.get()),
                new ItemStack(Items.NETHER_STAR), new ItemStack(ModItems.COMPOUND_V.get()),
                List.of("A: Temp V", "B: Nether Star", "Output: Compound V"));
        // The count of 2 on the result is shown as a number by `renderItemDecorations`. Only the
        // middle grid row holds items.
        recipeCard(gfx, x + PAGE_W + 16, y + 10, "Raw Biological Matter", new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get(), 2), grid(
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                new ItemStack(Items.ROTTEN_FLESH), new ItemStack(Items.SPIDER_EYE), new ItemStack(Items.BEEF),
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY
        ), List.of("Crafting table starter item."));
    }

    /**
     * Bullet lists stop at y + 142. A line that would start below that is not drawn, so long
     * entries here lose their last lines without any warning.
     */
    private void renderPowerDescriptionsA(GuiGraphics gfx) {
        heading(gfx, "S / A powers", x + 10, y + 10, 0xFF215330);
        bullets(gfx, x + 10, y + 28, List.of(
                "Homelander: flight, Supe Flight, laser eyes, high health and strength.",
                "Soldier Boy: heavy strength, high durability, nuclear charge attack.",
                "Invincible: elite flight, full immunity, terrain-smashing grab attacks.",
                "Stormfront: flight, lightning attacks and strong combat stats.",
                "A-Train: extreme sprint speed, impact damage, one-block step-up while running.",
                "Teleport: R blinks to a safe point where you are looking.",
                "Vector Manipulation: R reflects incoming velocity."
        ));

        // The right column's heading and bullets start 8 pixels further right than its cards do
        // (PAGE_W + 18 instead of PAGE_W + 16).
        heading(gfx, "Flight powers", x + PAGE_W + 18, y + 10, 0xFF173D63);
        bullets(gfx, x + PAGE_W + 18, y + 28, List.of(
                "Homelander, Starlight, Stormfront and Invincible can fly.",
                "Only Invincible destroys terrain while flying.",
                "Normal creative-style flight stays available.",
                "Press F for Supe Flight.",
                "Look to steer; hold W to accelerate."
        ));
    }

    private void renderPowerDescriptionsB(GuiGraphics gfx) {
        heading(gfx, "B-tier powers", x + 10, y + 10, 0xFF215330);
        bullets(gfx, x + 10, y + 28, List.of(
                "Queen Maeve: strong melee fighter with high health and knockback resistance.",
                "Starlight: flight, Supe Flight, healing, light blast, and light trail while boosting.",
                "Black Noir: fast melee style with attack speed, jump and dash.",
                "The Deep: water movement and underwater survival theme.",
                "Firecracker: fire resistance and R spark burst."
        ));

        heading(gfx, "Head Popper", x + PAGE_W + 18, y + 10, 0xFF5F2E1E);
        bullets(gfx, x + PAGE_W + 18, y + 28, List.of(
                "Hold R while looking near a target.",
                "Charges pressure around the target head.",
                "At full charge, the head explodes with blood effect.",
                "Higher-tier targets resist the ability."
        ));
    }

    private void renderPowerDescriptionsC(GuiGraphics gfx) {
        heading(gfx, "C / special powers", x + 10, y + 10, 0xFF215330);
        bullets(gfx, x + 10, y + 28, List.of(
                "Translucent: armor and invisibility toggle.",
                "Temp V: random temporary power for 10 minutes.",
                "Cure V: removes the current power.",
                "Negative rolls: unstable bad effects from failed Compound V."
        ));

        heading(gfx, "Mob powers", x + PAGE_W + 18, y + 10, 0xFF173D63);
        bullets(gfx, x + PAGE_W + 18, y + 28, List.of(
                "Some mobs can naturally spawn with a random VCraft power.",
                "Powered mobs have visible effects and small stat boosts.",
                "They are rare, so treat glowing or named mobs carefully."
        ));
    }

    private void renderControlsAndCharging(GuiGraphics gfx) {
        heading(gfx, "Controls", x + 10, y + 10, 0xFF173D63);
        bullets(gfx, x + 10, y + 28, List.of(
                "R: main ability.",
                "F: Supe Flight toggle for Homelander/Starlight.",
                "W: accelerate in Supe Flight.",
                "Right-click: brake in Supe Flight."
        ));

        heading(gfx, "Charging machines", x + PAGE_W + 18, y + 10, 0xFF5F2E1E);
        bullets(gfx, x + PAGE_W + 18, y + 28, List.of(
                "Machines need FE before running.",
                "Use VCraft Power Cell if no power mod is installed.",
                "Shift + right-click a machine with the cell.",
                "If a recipe does not start, check slots A and B."
        ));
    }

    /**
     * Item rows are 24 pixels apart, which leaves 6 pixels between the 18-pixel slot borders.
     */
    private void renderReference(GuiGraphics gfx) {
        heading(gfx, "Quick reference", x + 10, y + 10, 0xFF173D63);
        itemRow(gfx, x + 10, y + 34, new ItemStack(ModItems.BASE_SERUM.get()), "Base Serum");
        itemRow(gfx, x + 10, y + 58, new ItemStack(ModItems.TEMP_V_SYRINGE.get()), "Temp V");
        itemRow(gfx, x + 10, y + 82, new ItemStack(ModItems.COMPOUND_V.get()), "Compound V");
        itemRow(gfx, x + 10, y + 106, new ItemStack(ModItems.CURE_V.get()), "Cure V");

        heading(gfx, "Machine chain", x + PAGE_W + 18, y + 10, 0xFF5F2E1E);
        bullets(gfx, x + PAGE_W + 18, y + 28, List.of(
                "1. Biomatter + Bottle -> Base Serum.",
                "2. Base Serum + Spider Eye -> Temp V.",
                "3. Temp V + Nether Star -> Compound V.",
                "Compound V is not table-crafted."
        ));
    }

    private void renderCureRecipe(GuiGraphics gfx) {
        // The grid only places icons for display. Four of its nine cells hold ingredients, and the
        // empty cells are skipped when drawing.
        recipeCard(gfx, x + 8, y + 10, "Cure V", new ItemStack(ModItems.CURE_V.get()), grid(
                ItemStack.EMPTY, new ItemStack(ModItems.BASE_SERUM.get()), ItemStack.EMPTY,
                new ItemStack(Items.MILK_BUCKET), new ItemStack(ModItems.COMPOUND_V.get()), new ItemStack(Items.GOLDEN_APPLE),
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY
        ), List.of("Shapeless crafting recipe.", "Removes the current VCraft power."));

        heading(gfx, "Power removal", x + PAGE_W + 18, y + 10, 0xFF173D63);
        bullets(gfx, x + PAGE_W + 18, y + 28, List.of(
                "Right-click Cure V to remove your power.",
                "Works on permanent and negative powers.",
                "Useful before rerolling Compound V.",
                "Milk Bucket leaves an empty bucket after crafting."
        ));
    }

    private void renderNewPowers(GuiGraphics gfx) {
        heading(gfx, "New powers", x + 10, y + 10, 0xFF215330);
        bullets(gfx, x + 10, y + 28, List.of(
                "Kimiko [B-Tier]: regeneration, fast melee, and slash rush.",
                "Oh Father [B-Tier]: releases a straight white sonic shockwave.",
                "Godolkin [A-Tier]: selects a mob to attack hostile mobs.",
                "Vector [A-Tier]: reflects projectiles and airborne enemies.",
                "Size Shifter [B-Tier]: press R to cycle normal, giant, and tiny."
        ));

        heading(gfx, "Size Shifter", x + PAGE_W + 18, y + 10, 0xFF173D63);
        bullets(gfx, x + PAGE_W + 18, y + 28, List.of(
                "Vector cancels fall damage.",
                "Landing launches stored falling momentum forward.",
                "Giant form is slower but hits harder.",
                "Tiny form is faster but weaker."
        ));
    }

    private void renderAntiSupeRecipes(GuiGraphics gfx) {
        // Eight ingredients fill the grid, and the final empty cell shows a bare slot.
        recipeCard(gfx, x + 8, y + 10, "Anti-Supe Alloy", new ItemStack(ModItems.ANTI_SUPE_ALLOY.get()), grid(
                new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get()), new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get()), new ItemStack(Items.EMERALD),
                new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get()), new ItemStack(ModItems.RAW_BIOLOGICAL_MATTER.get()), new ItemStack(Items.EMERALD),
                new ItemStack(Items.EMERALD), new ItemStack(Items.EMERALD), ItemStack.EMPTY
        ), List.of("Shapeless recipe.", "Four biomatter + four emeralds."));

        recipeCard(gfx, x + PAGE_W + 16, y + 10, "Anti-Supe Baton", new ItemStack(ModItems.ANTI_SUPE_BATON.get()), grid(
                ItemStack.EMPTY, new ItemStack(ModItems.ANTI_SUPE_ALLOY.get()), ItemStack.EMPTY,
                ItemStack.EMPTY, new ItemStack(ModItems.ANTI_SUPE_ALLOY.get()), ItemStack.EMPTY,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY
        ), List.of("Only punishes powered targets.", "Extra supe damage: 5.", "Applies Slowness and Weakness."));

        // The sword section uses the lower band of the left page, starting at y + 132, below the
        // alloy card's grid and result slot.
        heading(gfx, "Anti-Supe Sword", x + 10, y + 132, 0xFF5F2E1E);
        itemRow(gfx, x + 10, y + 146, new ItemStack(ModItems.ANTI_SUPE_SWORD.get()), "2 Alloy + Blaze Rod");
        // This call passes a bottom limit of y + 162, lower than the limit `recipeCard` uses for
        // its own notes.
        notes(gfx, x + PAGE_W + 18, y + 132, PAGE_W - 18, y + PAGE_H + 2, List.of(
                "Extra supe damage: 8.",
                "Also applies Slowness and Weakness."
        ));
    }

    /**
     * Java gathers the varargs into an array, so each call site can list nine stacks inline where
     * an `ItemStack[]` is expected.
     */
    private ItemStack[] grid(ItemStack... stacks) {
        return stacks;
    }

    /**
     * Lays out a 3×3 grid at (px + 10, py + 28) covering 54 pixels, an arrow at px + 70, and a
     * result slot at (px + 88, py + 46). That y matches the grid's middle row (28 + 18 = 46).
     * Notes go below, starting at py + 96.
     */
    private void recipeCard(GuiGraphics gfx, int px, int py, String title, ItemStack result, ItemStack[] recipe, List<String> notes) {
        cardFrame(gfx, px, py);
        heading(gfx, title, px + 8, py + 8, 0xFF173D63);

        int sx = px + 10;
        int sy = py + 28;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Cells are indexed row by row. For example, row 1, column 2 gives index 5.
                int idx = row * 3 + col;
                int slotX = sx + col * SLOT;
                int slotY = sy + row * SLOT;
                slot(gfx, slotX, slotY);
                // The length check lets a shorter array leave the remaining cells as empty slots
                // instead of throwing. Empty stacks draw only the slot.
                if (idx < recipe.length && !recipe[idx].isEmpty()) {
                    gfx.renderItem(recipe[idx], slotX + 1, slotY + 1);
                    gfx.renderItemDecorations(font, recipe[idx], slotX + 1, slotY + 1);
                }
            }
        }

        gfx.drawString(font, ">", px + 70, py + 53, 0xFF4A5A66, false);
        slot(gfx, px + 88, py + 46);
        gfx.renderItem(result, px + 89, py + 47);
        gfx.renderItemDecorations(font, result, px + 89, py + 47);

        // Notes wrap at 114 pixels and stop at py + 140, so they stay inside the card frame, which
        // ends at py + 152.
        notes(gfx, px + 8, py + 96, PAGE_W - 22, py + PAGE_H - 20, notes);
    }

    /**
     * Draws a two-input machine panel. Slot A sits at py + 28 and slot B at py + 54. The output
     * slot at py + 41 sits halfway between them ((28 + 54) / 2 = 41), so the arrow and output line
     * up with the pair.
     */
    private void machineCard(GuiGraphics gfx, int px, int py, String title, ItemStack a, ItemStack b, ItemStack out, List<String> lines) {
        cardFrame(gfx, px, py);
        heading(gfx, title, px + 8, py + 8, 0xFF173D63);

        // The letter labels sit 4 pixels below their slot tops, at py + 32 and py + 58, which
        // roughly centers the text in the 16-pixel slot.
        gfx.drawString(font, "A", px + 14, py + 32, 0xFF265A7A, false);
        slot(gfx, px + 28, py + 28);
        gfx.renderItem(a, px + 29, py + 29);
        gfx.renderItemDecorations(font, a, px + 29, py + 29);

        gfx.drawString(font, "B", px + 14, py + 58, 0xFF265A7A, false);
        slot(gfx, px + 28, py + 54);
        gfx.renderItem(b, px + 29, py + 55);
        gfx.renderItemDecorations(font, b, px + 29, py + 55);

        gfx.drawString(font, ">", px + 66, py + 48, 0xFF4A5A66, false);
        slot(gfx, px + 88, py + 41);
        gfx.renderItem(out, px + 89, py + 42);
        gfx.renderItemDecorations(font, out, px + 89, py + 42);

        // Notes start at py + 86, 10 pixels higher than in `recipeCard`, because this panel has no
        // third grid row.
        notes(gfx, px + 8, py + 86, PAGE_W - 22, py + PAGE_H - 20, lines);
    }

    /**
     * A 128×152 fill with low alpha (0x28) tints the page without hiding its color. Four 1-pixel
     * strips then outline the card.
     */
    private void cardFrame(GuiGraphics gfx, int px, int py) {
        gfx.fill(px, py, px + PAGE_W - 8, py + PAGE_H - 8, 0x28FFFFFF);
        gfx.fill(px, py, px + PAGE_W - 8, py + 1, 0x55483F35);
        gfx.fill(px, py, px + 1, py + PAGE_H - 8, 0x55483F35);
        gfx.fill(px + PAGE_W - 9, py, px + PAGE_W - 8, py + PAGE_H - 8, 0x55483F35);
        gfx.fill(px, py + PAGE_H - 9, px + PAGE_W - 8, py + PAGE_H - 8, 0x55483F35);
    }

    /**
     * Wraps each string to `width` with `font.split`. It returns at the first wrapped line whose
     * top would fall below `bottom`, which also drops every later string. The check uses `>`, so a
     * line starting exactly at `bottom` is still drawn. Lines advance by `lineHeight + 1` with no
     * extra gap between strings. For example, with a line height of 9, py = 106 and bottom = 150
     * give lines at 106, 116, 126, 136 and 146.
     */
    private void notes(GuiGraphics gfx, int px, int py, int width, int bottom, List<String> lines) {
        int lineY = py;
        for (String s : lines) {
            for (FormattedCharSequence line : font.split(Component.literal(s), width)) {
                if (lineY > bottom) return;
                gfx.drawString(font, line, px, lineY, 0xFF2C2A27, false);
                lineY += font.lineHeight + 1;
            }
        }
    }

    /**
     * Three nested fills: an 18×18 dark border, a 16×16 mid tone and a 14×14 light interior.
     * Callers draw items at sx + 1.
     */
    private void slot(GuiGraphics gfx, int sx, int sy) {
        gfx.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF655948);
        gfx.fill(sx, sy, sx + 16, sy + 16, 0xFFE1D6C0);
        gfx.fill(sx + 1, sy + 1, sx + 15, sy + 15, 0xFFF3E9D2);
    }

    /**
     * No decorations are drawn here, so a stack count would not show. The label starts 24 pixels
     * right of the slot and 5 pixels down, which lines it up with the icon's middle.
     */
    private void itemRow(GuiGraphics gfx, int px, int py, ItemStack stack, String label) {
        slot(gfx, px, py);
        gfx.renderItem(stack, px + 1, py + 1);
        gfx.drawString(font, label, px + 24, py + 5, 0xFF2C2A27, false);
    }

    private void heading(GuiGraphics gfx, String text, int px, int py, int color) {
        gfx.drawString(font, text, px, py, color, false);
    }

    /**
     * The bottom limit is fixed at y + 142 and is not passed in, so this works only for text drawn
     * on the book's own pages. Each paragraph is followed by an extra 5-pixel gap.
     */
    private void paragraphs(GuiGraphics gfx, int px, int py, int width, List<String> paragraphs) {
        int lineY = py;
        int bottom = y + PAGE_H - 18;
        for (String paragraph : paragraphs) {
            for (FormattedCharSequence line : font.split(Component.literal(paragraph), width)) {
                if (lineY > bottom) return;
                gfx.drawString(font, line, px, lineY, 0xFF2C2A27, false);
                lineY += font.lineHeight + 1;
            }
            lineY += 5;
        }
    }

    /**
     * Every bullet wraps at PAGE_W - 14 (122 pixels) whatever its column, and the bullet sign is
     * part of the text. Wrapped lines therefore start at the same x as the bullet rather than
     * being indented. A 2-pixel gap follows each bullet, and the same y + 142 limit applies as in
     * `paragraphs`.
     */
    private void bullets(GuiGraphics gfx, int px, int py, List<String> bullets) {
        int lineY = py;
        int bottom = y + PAGE_H - 18;
        for (String bullet : bullets) {
            for (FormattedCharSequence line : font.split(Component.literal("• " + bullet), PAGE_W - 14)) {
                if (lineY > bottom) return;
                gfx.drawString(font, line, px, lineY, 0xFF2C2A27, false);
                lineY += font.lineHeight + 1;
            }
            lineY += 2;
        }
    }

    /**
     * Returning false keeps the game running in singleplayer while the guide is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
