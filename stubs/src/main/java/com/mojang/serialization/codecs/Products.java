// Stand-in for Mojang's DataFixerUpper's Products: only what er_animations calls.
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class Products {
    private Products() {}

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    public interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public interface Function7<A, B, C, D, E, F, G, R> { R apply(A a, B b, C c, D d, E e, F f, G g); }

    public record P1<O, A>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * inst is ignored and the fields are joined by RecordCodecBuilder.whole; in
         * DataFixerUpper, apply combines the fields through the given applicative instance.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> inst, java.util.function.Function<A, O> make) {
            return RecordCodecBuilder.whole(fields, v -> make.apply((A) v[0]));
        }

        public <B, C> P3<O, A, B, C> and(P2<O, B, C> next) {
            List<RecordCodecBuilder<O, ?>> all = new ArrayList<>(fields);
            all.addAll(next.fields());
            return new P3<>(all);
        }
    }

    public record P2<O, A, B>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> inst, java.util.function.BiFunction<A, B, O> make) {
            return RecordCodecBuilder.whole(fields, v -> make.apply((A) v[0], (B) v[1]));
        }
    }

    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> inst, Function3<A, B, C, O> make) {
            return RecordCodecBuilder.whole(fields, v -> make.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    public record P4<O, A, B, C, D>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> inst, Function4<A, B, C, D, O> make) {
            return RecordCodecBuilder.whole(fields, v -> make.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public record P7<O, A, B, C, D, E, F, G>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> inst, Function7<A, B, C, D, E, F, G, O> make) {
            return RecordCodecBuilder.whole(fields, v -> make.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }
}
