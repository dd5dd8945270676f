// Stand-in for Mojang's DataFixerUpper's RecordCodecBuilder: only what er_animations calls. (A record codec is its fields read and written in order.)
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    final MapCodec<F> field;
    final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).field;
    }

    /** The builder of one record's codec: groups its fields into products. */
    public static final class Instance<O> {
        public <A> Products.P1<O, A> group(RecordCodecBuilder<O, A> a) { return new Products.P1<>(List.of(a)); }

        public <A, B> Products.P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new Products.P2<>(List.of(a, b)); }

        public <A, B, C> Products.P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new Products.P3<>(List.of(a, b, c));
        }

        public <A, B, C, D> Products.P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                            RecordCodecBuilder<O, D> d) {
            return new Products.P4<>(List.of(a, b, c, d));
        }

        public <A, B, C, D, E, F, G> Products.P7<O, A, B, C, D, E, F, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g) {
            return new Products.P7<>(List.of(a, b, c, d, e, f, g));
        }
    }

    static <O> RecordCodecBuilder<O, O> whole(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override
            public O decode(JsonObject json) {
                Object[] values = new Object[fields.size()];
                // Fields are decoded one by one in group order, and the first failing field throws
                // and ends the decode; DataFixerUpper reports field failures through a DataResult
                // instead of throwing.
                for (int i = 0; i < values.length; i++) values[i] = fields.get(i).field.decode(json);
                return make.apply(values);
            }

            @Override
            public void encode(O value, JsonObject out) {
                for (RecordCodecBuilder<O, ?> f : fields) put(f, value, out);
            }
        };
        return new RecordCodecBuilder<>(codec, o -> o);
    }

    private static <O, F> void put(RecordCodecBuilder<O, F> f, O value, JsonObject out) { f.field.encode(f.getter.apply(value), out); }
}
