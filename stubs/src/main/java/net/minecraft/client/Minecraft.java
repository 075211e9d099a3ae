// Stand-in for Minecraft's net.minecraft.client.Minecraft
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class Minecraft {
    private static Minecraft instance;

    /** The local player: the very ServerPlayer the integrated server ticks (see the host's world model). */
    public Player player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final Window window = new Window(1280, 720, 3);
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();

    /** Host: the one client; creating it makes it the instance, as the game's constructor does. */
    public Minecraft() {
        instance = this;
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance != null ? instance : new Minecraft();
    }

    public void setScreen(Screen screen) {
        if (this.screen != null && screen != this.screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Single-player pauses while a pause screen is open: no client level tick (the host skips the server tick). */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** Host entry: one client tick (runs before the server tick). */
    public void tick() {
        if (screen != null) screen.tick();
        if (level != null && !isPaused()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, level));
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, level));
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }
}
