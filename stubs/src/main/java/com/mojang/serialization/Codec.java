// Stand-in for DataFixerUpper's Codec: encodes/decodes values through DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }


    // A codec from plain decode/encode functions of one value.
    static <A> Codec<A> simple(Dec<A> dec, Enc<A> enc) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return dec.decode(ops, input).map(a -> Pair.of(a, ops.empty())); }
            // The prefix is ignored here, whereas DataFixerUpper's primitive codecs merge the
            // value into it and fail when the prefix is not empty.
            public <T> DataResult<T> encode(A a, DynamicOps<T> ops, T prefix) { return DataResult.success(enc.encode(ops, a)); }
        };
    }
    interface Dec<A> { <T> DataResult<A> decode(DynamicOps<T> ops, T input); }
    interface Enc<A> { <T> T encode(DynamicOps<T> ops, A value); }

    Codec<String> STRING = simple(new Dec<>() { public <T> DataResult<String> decode(DynamicOps<T> o, T i) { return o.getStringValue(i); } },
            new Enc<>() { public <T> T encode(DynamicOps<T> o, String v) { return o.createString(v); } });
    Codec<Boolean> BOOL = simple(new Dec<>() { public <T> DataResult<Boolean> decode(DynamicOps<T> o, T i) { return o.getBooleanValue(i); } },
            new Enc<>() { public <T> T encode(DynamicOps<T> o, Boolean v) { return o.createBoolean(v); } });
    Codec<Integer> INT = simple(new Dec<>() { public <T> DataResult<Integer> decode(DynamicOps<T> o, T i) { return o.getNumberValue(i).map(Number::intValue); } },
            new Enc<>() { public <T> T encode(DynamicOps<T> o, Integer v) { return o.createInt(v); } });
    Codec<Long> LONG = simple(new Dec<>() { public <T> DataResult<Long> decode(DynamicOps<T> o, T i) { return o.getNumberValue(i).map(Number::longValue); } },
            new Enc<>() { public <T> T encode(DynamicOps<T> o, Long v) { return o.createLong(v); } });
    Codec<Float> FLOAT = simple(new Dec<>() { public <T> DataResult<Float> decode(DynamicOps<T> o, T i) { return o.getNumberValue(i).map(Number::floatValue); } },
            new Enc<>() { public <T> T encode(DynamicOps<T> o, Float v) { return o.createFloat(v); } });
    Codec<Double> DOUBLE = simple(new Dec<>() { public <T> DataResult<Double> decode(DynamicOps<T> o, T i) { return o.getNumberValue(i).map(Number::doubleValue); } },
            new Enc<>() { public <T> T encode(DynamicOps<T> o, Double v) { return o.createDouble(v); } });

    static <A> Codec<A> unit(A value) { return unit(() -> value); }
    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return DataResult.success(Pair.of(value.get(), input)); }
            public <T> DataResult<T> encode(A a, DynamicOps<T> ops, T prefix) { return DataResult.success(prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix); }
        };
    }
    static Codec<Integer> intRange(int min, int max) { return INT.flatXmap(v -> check(v, min, max), v -> check(v, min, max)); }
    static Codec<Float> floatRange(float min, float max) { return FLOAT.flatXmap(v -> check(v, min, max), v -> check(v, min, max)); }
    static Codec<Double> doubleRange(double min, double max) { return DOUBLE.flatXmap(v -> check(v, min, max), v -> check(v, min, max)); }
    private static <N extends Number & Comparable<N>> DataResult<N> check(N v, N min, N max) {
        return v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
    }
    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) s::iterator) {
                        DataResult<A> r = element.parse(ops, t);
                        // Stops at the first bad element and keeps only its message, whereas
                        // DataFixerUpper's list codec goes on and returns the elements that did
                        // decode as a partial result.
                        if (r.isError()) return DataResult.error(() -> r.error().get().message());
                        out.add(r.result().orElseThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
                });
            }
            public <T> DataResult<T> encode(List<A> in, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : in) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.isError()) return r;
                    out.add(r.result().orElseThrow());
                }
                // The prefix is ignored, whereas DataFixerUpper builds the list onto it.
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    default Codec<List<A>> listOf() { return list(this); }
    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }
    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
    default Codec<A> stable() { return this; }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.of((S) s, p.getSecond())));
            }
            public <T> DataResult<T> encode(S s, DynamicOps<T> ops, T prefix) {
                return from.apply(s).flatMap(a -> self.encode((A) a, ops, prefix));
            }
        };
    }

    // Dispatch on a type field: decode reads typeKey with this codec, then the whole object with the codec for that type.
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends Codec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
                // Every type's codec reads the rest of the same object here, whereas
                // DataFixerUpper reads inline only for map codecs and reads other codecs from a
                // separate value field.
                return ops.get(input, typeKey).flatMap(t -> self.parse(ops, t)).flatMap(k -> {
                    Codec<? extends E> c = codec.apply(k);
                    if (c == null) return DataResult.error(() -> "No codec for type " + k);
                    return c.decode(ops, ops.remove(input, typeKey)).map(p -> Pair.of((E) p.getFirst(), p.getSecond()));
                });
            }
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(E e, DynamicOps<T> ops, T prefix) {
                A k = type.apply(e);
                Codec<E> c = (Codec<E>) codec.apply(k);
                return c.encodeStart(ops, e).flatMap(body -> self.encodeStart(ops, k).flatMap(kt -> ops.mergeToMap(body.equals(ops.empty()) ? ops.emptyMap() : body, ops.createString(typeKey), kt)));
            }
        };
    }
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends Codec<? extends E>> codec) { return dispatch("type", type, codec); }
    default <E> Codec<E> dispatchStable(Function<? super E, ? extends A> type, Function<? super A, ? extends Codec<? extends E>> codec) { return dispatch("type", type, codec); }
}
