// Stand-in for Minecraft's net.minecraft.world.level.Level
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    /** World state shared by the server level and the client's view of it (integrated game). */
    static final class Storage {
        final List<Entity> entities = new ArrayList<>();
        final Map<Integer, Entity> entitiesById = new HashMap<>();
        final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
        final List<ScheduledTick> scheduledTicks = new ArrayList<>();
        final Set<BlockPos> unsavedBlockEntities = new LinkedHashSet<>();
        final GameRules gameRules = new GameRules();
        final DamageSources damageSources = new DamageSources();
        long gameTime;
    }

    record ScheduledTick(BlockPos pos, Block block, long dueTime) { }

    /** A sound played in this level (host record). */
    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    /** A particle emission in this level (host record); count 0 means (dx, dy, dz) is the velocity. */
    public record EmittedParticles(ParticleOptions options, double x, double y, double z, int count,
                                   double dx, double dy, double dz, double speed) { }

    final Storage storage;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<EmittedParticles> particles = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();

    /** A level with its own storage, or (shareWith != null) a view over another level's storage. */
    protected Level(Level shareWith, boolean isClientSide) {
        this.storage = shareWith != null ? shareWith.storage : new Storage();
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    protected void advanceGameTime() { storage.gameTime++; }
    public GameRules getGameRules() { return storage.gameRules; }
    public DamageSources damageSources() { return storage.damageSources; }
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return getServer().registryAccess(); }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || storage.entitiesByUuid.containsKey(entity.getUUID())) return false;
        if (entity.level() != this) entity.setLevel(this);
        EntityJoinLevelEvent event = new EntityJoinLevelEvent(entity, this);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        storage.entities.add(entity);
        storage.entitiesById.put(entity.getId(), entity);
        storage.entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    protected void forgetEntity(Entity entity) {
        storage.entities.remove(entity);
        storage.entitiesById.remove(entity.getId(), entity);
        storage.entitiesByUuid.remove(entity.getUUID(), entity);
    }

    /** Drops entities that were removed (killed, discarded) from the storage. */
    protected void removeRemovedEntities() {
        for (Entity e : List.copyOf(storage.entities)) if (e.isRemoved()) forgetEntity(e);
    }

    protected List<Entity> entitySnapshot() { return List.copyOf(storage.entities); }

    public Entity getEntity(int id) { return storage.entitiesById.get(id); }
    protected Entity entityByUuid(UUID id) { return storage.entitiesByUuid.get(id); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : storage.entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : storage.entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : storage.entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    // ---- blocks ----

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = storage.blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /**
     * The flags argument is ignored in this stub, so no neighbour or client updates follow and
     * movedByPiston is always false. Minecraft instead uses flag bits for neighbour updates (1),
     * client sync (2) and a piston move (64), and returns false outside the build height, which is
     * not checked here.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) storage.blocks.remove(pos);
        else storage.blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        state.onPlace(this, pos, old, false);
        if (state.hasBlockEntity()) {
            BlockEntity be = storage.blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(pos);
                be = null;
            }
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (isMoving ? 64 : 0));
    }

    /** Breaks the block with its break sound; no loot tables exist, so nothing drops. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS,
                state.getSoundType().getVolume(), state.getSoundType().getPitch());
        // The block always becomes air here, and dropBlock and breaker are ignored. Minecraft
        // instead puts the block's own fluid in its place, so a waterlogged block turns to water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Every call adds a new entry, so the same block at the same position can tick more than
        // once. Minecraft instead ignores a tick for a position and block that already has one
        // scheduled.
        storage.scheduledTicks.add(new ScheduledTick(pos.immutable(), block, storage.gameTime + delay));
    }

    /** Runs the scheduled block ticks that are due (server side). */
    protected void runScheduledTicks(net.minecraft.server.level.ServerLevel level) {
        List<ScheduledTick> due = new ArrayList<>();
        storage.scheduledTicks.removeIf(t -> t.dueTime() <= storage.gameTime && due.add(t));
        for (ScheduledTick t : due) {
            BlockState s = getBlockState(t.pos());
            if (s.is(t.block())) s.tick(level, t.pos(), random);
        }
    }

    // ---- block entities ----

    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = storage.blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        BlockEntity old = storage.blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        updateTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = storage.blockEntities.remove(pos);
        storage.tickers.remove(pos);
        if (be != null) be.setRemoved();
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockState state = be.getBlockState();
        BlockEntityTicker<BlockEntity> ticker = state.getBlock() instanceof EntityBlock eb
                ? eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType()) : null;
        if (ticker == null) storage.tickers.remove(be.getBlockPos());
        else storage.tickers.put(be.getBlockPos(), ticker);
    }

    /** Runs every block entity ticker once (server side order: after the entities). */
    protected void tickBlockEntities() {
        for (BlockPos pos : List.copyOf(storage.tickers.keySet())) {
            BlockEntityTicker<BlockEntity> ticker = storage.tickers.get(pos);
            BlockEntity be = storage.blockEntities.get(pos);
            if (ticker != null && be != null && !be.isRemoved()) ticker.tick(this, pos, be.getBlockState(), be);
        }
    }

    public void blockEntityChanged(BlockPos pos) { storage.unsavedBlockEntities.add(pos.immutable()); }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        return capability.getCapability(this, pos, getBlockState(pos), be, context);
    }

    // ---- rays and collisions ----

    /** Walks the ray in steps of 0.05 through the block map (every solid block is a full cube) and stops at the first
     *  block the context stops at; the hit point is where the ray crosses the face it came in through. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        if (ctx.stopsAt(getBlockState(last))) return new BlockHitResult(from, Direction.getNearest(d).getOpposite(), last, true);
        int steps = Mth.ceil(d.length() / 0.05);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) continue;
            if (ctx.stopsAt(getBlockState(pos))) {
                double tx = pos.getX() == last.getX() ? -1 : (Math.max(pos.getX(), last.getX()) - from.x) / d.x;
                double ty = pos.getY() == last.getY() ? -1 : (Math.max(pos.getY(), last.getY()) - from.y) / d.y;
                double tz = pos.getZ() == last.getZ() ? -1 : (Math.max(pos.getZ(), last.getZ()) - from.z) / d.z;
                double t = Math.max(tx, Math.max(ty, tz));
                Direction face = t == tx ? (pos.getX() > last.getX() ? Direction.WEST : Direction.EAST)
                        : t == ty ? (pos.getY() > last.getY() ? Direction.DOWN : Direction.UP)
                        : pos.getZ() > last.getZ() ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(from.add(d.scale(t)), face, pos, false);
            }
            last = pos;
        }
        return BlockHitResult.miss(to, Direction.getNearest(d), BlockPos.containing(to));
    }

    public boolean noCollision(Entity entity, AABB box) {
        // Only blocks with collision count here, each as a full cube, and the entity argument is
        // ignored. Minecraft also tests the real block shapes, colliding entities and the world
        // border.
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).hasCollision() && box.intersects(x, y, z, x + 1, y + 1, z + 1)) return false;
                }
            }
        }
        return true;
    }

    // ---- explosions, sounds, particles ----

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The explosion drop-decay game rules are not read here, so BLOCK and TNT always decay. In
        // Minecraft each reads its own rule, and TNT defaults to DESTROY.
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case MOB -> getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)
                    ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        explosion.explode();
        explosion.finalizeExplosion(true);
        explosions.add(explosion);
        return explosion;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Recorded on both sides here. In Minecraft this does nothing on the server, and only a
        // client level shows the particles.
        particles.add(new EmittedParticles(options, x, y, z, 0, xd, yd, zd, 1.0));
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
