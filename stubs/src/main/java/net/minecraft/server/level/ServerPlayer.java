// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer
package net.minecraft.server.level;

import java.util.List;
import java.util.OptionalInt;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;
    private boolean creative;
    private boolean spectator;

    /** Host: a player with this profile name, in survival mode, in the given level (not yet added to it). */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Host: game mode switch with the abilities the game mode gives (creative, spectator, else survival). */
    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
        getAbilities().instabuild = creative;
        getAbilities().mayfly = creative || spectator;
        getAbilities().invulnerable = creative || spectator;
        getAbilities().flying = spectator || creative && getAbilities().flying;
        onUpdateAbilities();
    }

    @Override
    public boolean isCreative() { return creative; }

    @Override
    public boolean isSpectator() { return spectator; }

    /** Opens the provider's menu for this player (the client screen for it is opened by the host's client side). */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) doCloseContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.getInstance().player == this) {
            Minecraft mc = Minecraft.getInstance();
            // The client makes its own menu from the menu type and opens the registered screen for it;
            // the server menu's data then reaches it as the game's container packets carry it.
            AbstractContainerMenu clientMenu = menu.getType().create(containerCounter, getInventory());
            mc.setScreen(RegisterMenuScreensEvent.create(clientMenu, getInventory(), provider.getDisplayName()));
            menu.setSynchronizer(new ContainerSynchronizer() {
                public void sendInitialData(AbstractContainerMenu m, List<ItemStack> items, ItemStack carried, int[] data) {
                    for (int i = 0; i < items.size(); i++) clientMenu.setItem(i, 0, items.get(i).copy());
                    for (int i = 0; i < data.length; i++) clientMenu.setData(i, data[i]);
                }
                public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) { clientMenu.setItem(slot, 0, stack.copy()); }
                public void sendDataChange(AbstractContainerMenu m, int id, int value) { clientMenu.setData(id, value); }
            });
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    /** The menu is closed on the server side (no menu open afterwards). */
    public void doCloseContainer() { containerMenu = null; }

    /** A sound only this player hears; recorded with the level's sounds at the player's position. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), sound, source, volume, pitch);
    }

    /** Copies what the game keeps from the old player object on respawn (game mode, abilities; all on keepEverything). */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        setGameMode(that.creative, that.spectator);
        getAbilities().flying = that.getAbilities().flying;
        if (keepEverything) {
            setHealth(that.getHealth());
            for (int i = 0; i < that.getInventory().getContainerSize(); i++)
                getInventory().setItem(i, that.getInventory().getItem(i));
        }
    }
}
