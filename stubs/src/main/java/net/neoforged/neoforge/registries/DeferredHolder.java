// Stand-in for NeoForge's DeferredHolder: only what er_animations calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements net.minecraft.core.Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registry, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registry, id));
    }

    void bind(T bound) { value = bound; }

    public ResourceLocation getId() { return key.location(); }
    public ResourceKey<R> getKey() { return key; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry object not present: " + key.location());
        return value;
    }

    @Override
    public T value() { return get(); }

    @Override
    public java.util.Optional<ResourceKey<R>> unwrapKey() { return java.util.Optional.of(key); }

    @Override
    public boolean equals(Object o) {
        // Compares only locations, so holders with the same id in different registries are equal
        // here; NeoForge compares the whole resource key.
        return o instanceof net.minecraft.core.Holder<?> h && h.unwrapKey().map(k -> k.location().equals(key.location())).orElse(false);
    }

    @Override
    public int hashCode() { return key.location().hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
