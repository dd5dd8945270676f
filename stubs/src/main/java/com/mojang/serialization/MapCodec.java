// Stand-in for Mojang's DataFixerUpper's MapCodec: only what er_animations calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Takes a Gson object, not DynamicOps, and returns no DataResult.
     */
    public abstract A decode(JsonObject json);

    public abstract void encode(A value, JsonObject out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    public Codec<A> codec() {
        return Codec.of(json -> decode(json.getAsJsonObject()), value -> {
            JsonObject out = new JsonObject();
            encode(value, out);
            return (JsonElement) out;
        });
    }
}
