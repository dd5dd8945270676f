// Stand-in for Minecraft's EntityType: only what er_animations calls.
package net.minecraft.world.entity;

/**
 * The builder keeps only the factory; category, size, tracking range, update interval and name are
 * ignored.
 */
public final class EntityType<T extends net.minecraft.world.entity.Entity> {
    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    public T create(net.minecraft.world.level.Level level) { return factory.create(this, level); }

    @FunctionalInterface
    public interface EntityFactory<T extends net.minecraft.world.entity.Entity> {
        T create(EntityType<T> type, net.minecraft.world.level.Level level);
    }

    public static final class Builder<T extends net.minecraft.world.entity.Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends net.minecraft.world.entity.Entity> Builder<T> of(EntityFactory<T> factory, net.minecraft.world.entity.MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) { return this; }
        public Builder<T> clientTrackingRange(int range) { return this; }
        public Builder<T> updateInterval(int interval) { return this; }

        public EntityType<T> build(String name) { return new EntityType<>(factory); }
    }
}
