/*
 * Opens the guide book through the server's item use and checks the client screen that results.
 * Buttons are found by label among the screen's renderables and clicked at their centre through
 * the mouse handler. Page text is read from what the last frame drew, so each check needs a tick
 * after the action that changed it. The test covers the first page, one step forward, the stop at
 * the last page, and closing.
 */
package com.daltarix.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltarix.client.screen.BookGuiScreen;
import com.daltarix.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

/** The guide book opens on right-click and its buttons turn its 13 pages. */
class GuideBookTest {

    /** Clicks the screen's button with that label through the mouse, then lets a frame render. */
    private static void click(Game game, String label) {
        Minecraft mc = game.minecraft;
        // orElseThrow fails the test at once when no widget carries that label, so a renamed
        // button cannot turn into a click on the wrong spot.
        AbstractWidget button = mc.screen.renderables.stream()
                .filter(r -> r instanceof AbstractWidget w && w.getMessage().getString().equals(label))
                .map(r -> (AbstractWidget) r).findFirst().orElseThrow();
        // The click lands on the button's centre: a 20-wide button at x 100 is pressed at x 110.
        mc.mouseHandler.moveTo(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0);
        mc.mouseHandler.press(0, true);
        mc.mouseHandler.press(0, false);
        game.tick();
    }

    private static boolean shows(Game game, String text) {
        // Only whole drawn strings match, so "1 / 13" is not satisfied by "11 / 13".
        return game.minecraft.gameRenderer.lastGui.texts.stream().anyMatch(t -> t.text().equals(text));
    }

    @Test
    void rightClickOpensTheBookAndArrowTurnsPagesUpToThirteen() {
        Game game = Launcher.start(true);
        Minecraft mc = game.minecraft;
        ServerPlayer p = game.player();
        ItemStack book = new ItemStack(ModItems.GUIDE_BOOK.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, book);
        try {
            p.gameMode.useItem(p, game.level, book, InteractionHand.MAIN_HAND);
            assertInstanceOf(BookGuiScreen.class, mc.screen, "OpenBookPacket opens the book on the client");
            // A tick renders one frame, so lastGui holds the new screen's text before it is read.
            game.tick();
            assertTrue(shows(game, "1 / 13"));
            assertTrue(shows(game, "VCraft Field Guide"));

            click(game, ">");
            assertTrue(shows(game, "2 / 13"));
            assertTrue(shows(game, "Chemical Centrifuge"), "page 2 shows the machine recipes");

            // Fifteen more clicks from page 2 would reach page 17 with no limit, so still seeing
            // "13 / 13" shows the arrow stops at the last page.
            for (int i = 0; i < 15; i++) click(game, ">");
            assertTrue(shows(game, "13 / 13"), "no page past the last");

            click(game, "X");
            assertNull(mc.screen);
        } finally {
            // Clears the screen even when an assertion fails, so the book is not left open.
            mc.setScreen(null);
        }
    }
}
