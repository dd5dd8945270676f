// Stand-in for Minecraft's Level: only what er_animations calls. (No world simulation: it holds the entities and the solid full blocks that were added to it, answers queries over them, and records the sounds and particles asked of it.)
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> solid = new HashSet<>();
    private long gameTime;
    /** What was played and spawned here, one line each. */
    public final List<String> sounds = new ArrayList<>(), particles = new ArrayList<>();

    public Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long value) { gameTime = value; }
    /**
     * Always the overworld, unlike Minecraft, which gives each level its own dimension.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return null; }

    /** Adds the entity unless a listener of the join event cancels it, as NeoForge does on both sides. */
    public boolean addFreshEntity(Entity entity) {
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled())
            return false;
        entities.add(entity);
        return true;
    }

    public void setSolid(BlockPos pos) { solid.add(pos); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) players.add(p);
        return players;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    /** The solid block boxes that meet the box. */
    public List<VoxelShape> getBlockCollisions(AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (BlockPos pos : solid) {
            AABB block = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
            if (block.intersects(box)) shapes.add(Shapes.create(block));
        }
        return shapes;
    }

    /**
     * Only solid blocks count here; Minecraft also checks colliding entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) { return getBlockCollisions(box).isEmpty(); }

    /**
     * Always empty; Minecraft returns the shapes of collidable entities such as boats.
     */
    public List<VoxelShape> getEntityCollisions(Entity entity, AABB box) { return List.of(); }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound + " at " + new Vec3(x, y, z));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(sound + " at " + new Vec3(x, y, z));
    }

    /**
     * Recorded on both sides with the velocity dropped; in Minecraft only the client level shows
     * particles.
     */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle.getType() + " at " + new Vec3(x, y, z));
    }

    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    /** The nearest solid block that the segment of the context passes through, or a miss. */
    @Override
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : solid) {
            AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
            Optional<Vec3> hit = box.clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < bestDistance) {
                bestDistance = from.distanceToSqr(hit.get());
                Vec3 d = to.subtract(from);
                // The face comes from the ray's direction, not the face entered: (-0.5,1.5,0.5) to
                // (2.5,-0.5,0.5) enters block (0,0,0) through its top at (0.25,1,0.5), yet gets
                // WEST where Minecraft gives UP.
                best = new BlockHitResult(hit.get(), Direction.getNearest(-d.x, -d.y, -d.z), pos, false);
            }
        }
        if (best != null) return best;
        Vec3 d = to.subtract(from);
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }
}
