// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager();

    public ServerLevel(MinecraftServer server) {
        super(null, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public StructureManager structureManager() { return structureManager; }

    public Entity getEntity(UUID id) { return entityByUuid(id); }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entitySnapshot()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public boolean addNewPlayer(ServerPlayer player) { return addFreshEntity(player); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { forgetEntity(player); }

    /** One server tick of this level: scheduled block ticks, entities, block entity tickers, then LevelTickEvent.Post. */
    public void tick(BooleanSupplier hasTimeLeft) {
        advanceGameTime();
        runScheduledTicks(this);
        for (Entity e : entitySnapshot()) {
            if (e.isRemoved()) continue;
            // No EntityTickEvent.Pre is posted here, so no handler can cancel an entity's tick, as
            // one can in NeoForge.
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        removeRemovedEntities();
        tickBlockEntities();
        // Only the Post event is posted; NeoForge also posts LevelTickEvent.Pre before each
        // level's tick.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /** Records the particles and returns how many players are near enough (32 blocks) to be sent them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        particles.add(new EmittedParticles(type, x, y, z, count, dx, dy, dz, speed));
        int sent = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) <= 32 * 32) sent++;
        return sent;
    }
}
