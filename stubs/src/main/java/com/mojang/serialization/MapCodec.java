// Stand-in for DataFixerUpper's MapCodec: a codec for fields of a map-like object.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);
    // returns the map with this codec's fields added
    public abstract <T> DataResult<T> encode(A value, DynamicOps<T> ops, T map);

    public static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                return ops.get(map, name).flatMap(v -> codec.parse(ops, v)).mapError(m -> name + ": " + m);
            }
            public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T map) {
                return codec.encodeStart(ops, value).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
            }
        };
    }
    public static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T map) {
                DataResult<T> v = ops.get(map, name);
                if (v.isError()) return DataResult.success(Optional.empty());
                return codec.parse(ops, v.result().orElseThrow()).map(Optional::of);
            }
            public <T> DataResult<T> encode(Optional<A> value, DynamicOps<T> ops, T map) {
                if (value.isEmpty()) return DataResult.success(map);
                return codec.encodeStart(ops, value.get()).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
            }
        };
    }
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) { return DataResult.success(value); }
            public <T> DataResult<T> encode(A v, DynamicOps<T> ops, T map) { return DataResult.success(map); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, T map) { return self.decode(ops, map).map(to); }
            public <T> DataResult<T> encode(S v, DynamicOps<T> ops, T map) { return self.encode(from.apply(v), ops, map); }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(a -> Pair.of(a, input)); }
            public <T> DataResult<T> encode(A a, DynamicOps<T> ops, T prefix) { return self.encode(a, ops, prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix); }
        };
    }
}
