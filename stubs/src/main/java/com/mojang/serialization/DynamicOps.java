// Stand-in for DataFixerUpper's DynamicOps: reading and building a tree format (JSON here).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T createString(String s);
    T createNumeric(Number n);
    T createBoolean(boolean b);
    T createList(Stream<T> items);
    T createMap(Map<T, T> map);
    DataResult<String> getStringValue(T input);
    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
    DataResult<T> get(T input, String key);
    DataResult<T> mergeToMap(T map, T key, T value);
    T remove(T input, String key);

    default T emptyMap() { return createMap(Map.of()); }
    default T emptyList() { return createList(Stream.empty()); }
    default T createInt(int i) { return createNumeric(i); }
    default T createLong(long l) { return createNumeric(l); }
    default T createFloat(float f) { return createNumeric(f); }
    default T createDouble(double d) { return createNumeric(d); }
    /**
     * This stub always throws, whereas DataFixerUpper's JsonOps converts the input into the other
     * format.
     */
    default <U> U convertTo(DynamicOps<U> out, T input) { throw new UnsupportedOperationException("convertTo"); }
}
