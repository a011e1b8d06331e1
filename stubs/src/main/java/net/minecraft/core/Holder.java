// Stand-in for Minecraft's Holder: a value, either direct or a registry reference with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

public interface Holder<T> extends Supplier<T> {
    // value
    T m_203334_();

    default T value() {
        return m_203334_();
    }

    @Override
    default T get() {
        return m_203334_();
    }

    // isBound
    default boolean m_203633_() {
        // This stub always returns true, for both Direct and Reference holders. In Minecraft, a
        // Reference whose value has not been bound yet reports false.
        return true;
    }

    // unwrapKey
    Optional<ResourceKey<T>> m_203543_();

    default Optional<ResourceKey<T>> unwrapKey() {
        return m_203543_();
    }

    // is(ResourceLocation)
    default boolean m_203373_(ResourceLocation id) {
        return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false);
    }

    // is(ResourceKey)
    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(k -> k == key).orElse(false);
    }

    // is(Predicate<ResourceKey>)
    default boolean m_203425_(Predicate<ResourceKey<T>> predicate) {
        return m_203543_().map(predicate::test).orElse(false);
    }

    // direct
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    static <T> Holder<T> direct(T value) {
        return m_205709_(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.empty();
        }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }


        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
