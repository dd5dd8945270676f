// Stand-in for Mojang's DataFixerUpper's Codec: only what er_animations calls. (It reads and writes Gson JSON trees.)
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Decoding and encoding work on Gson trees and return plain values, and failures throw;
 * DataFixerUpper's Codec goes through DynamicOps and reports failures as a DataResult.
 */
public interface Codec<A> {
    Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);
    Codec<Float> FLOAT = of(JsonElement::getAsFloat, JsonPrimitive::new);
    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Boolean> BOOL = of(JsonElement::getAsBoolean, JsonPrimitive::new);

    A decode(JsonElement json);

    JsonElement encode(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decode(JsonElement json) { return decoder.apply(json); }

            @Override
            public JsonElement encode(A value) { return encoder.apply(value); }
        };
    }

    static Codec<Float> floatRange(float min, float max) {
        // The range is checked only when decoding; DataFixerUpper's floatRange also rejects
        // out-of-range values when encoding.
        return FLOAT.xmap(v -> {
            if (v < min || v > max) throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            return v;
        }, v -> v);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(json -> {
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
                map.put(keys.decode(new JsonPrimitive(e.getKey())), values.decode(e.getValue()));
            return map;
        }, map -> {
            JsonObject out = new JsonObject();
            map.forEach((k, v) -> out.add(keys.encode(k).getAsString(), values.encode(v)));
            return out;
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(json -> to.apply(decode(json)), value -> encode(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            List<A> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(decode(e));
            return list;
        }, list -> {
            JsonArray out = new JsonArray();
            for (A a : list) out.add(encode(a));
            return out;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) {
                if (!json.has(name)) throw new IllegalArgumentException("No key " + name);
                return Codec.this.decode(json.get(name));
            }

            @Override
            public void encode(A value, JsonObject out) { out.add(name, Codec.this.encode(value)); }
        };
    }
}
