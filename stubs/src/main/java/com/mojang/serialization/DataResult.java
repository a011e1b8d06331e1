// Stand-in for DataFixerUpper's DataResult: a value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;          // success value (or partial value on error)
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) { this.value = value; this.error = error; }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(partial, message); }
    public static <R> DataResult<R> error(String message) { return error(() -> message); }

    public boolean isError() { return error != null; }
    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<PartialResult<R>> error() { return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error.get(), Optional.ofNullable(value))); }
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return value;
        String msg = error.get();
        onError.accept(msg);
        if (allowPartial && value != null) return value;
        throw new RuntimeException(msg);
    }
    public R getOrThrow() { return getOrThrow(false, m -> {}); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (error != null) return new DataResult<>(value == null ? null : f.apply(value), error);
        return success(f.apply(value));
    }
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        // An error's partial value is dropped here, while DataFixerUpper applies the function to
        // that partial value and joins both error messages.
        if (error != null) return new DataResult<>(null, error);
        return f.apply(value);
    }
    public DataResult<R> mapError(Function<String, String> f) { return error == null ? this : new DataResult<>(value, () -> f.apply(error.get())); }

    @Override public String toString() { return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "'" + (value != null ? ": " + value : "") + "]"; }

    public record PartialResult<R>(String message, Optional<R> partialResult) {
        public String message() { return message; }
    }
}
