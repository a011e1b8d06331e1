// Stand-in for Minecraft's Registry: id <-> value maps of one kind of game object.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    // key: this registry's own key
    ResourceKey<? extends Registry<T>> m_123023_();

    default ResourceKey<? extends Registry<T>> key() {
        return m_123023_();
    }

    // getKey(value): the id of a value, null when absent
    ResourceLocation m_7981_(T value);

    default ResourceLocation getKey(T value) {
        return m_7981_(value);
    }

    // getResourceKey
    Optional<ResourceKey<T>> m_7854_(T value);

    // get(ResourceLocation): null when absent
    T m_7745_(ResourceLocation id);

    default T get(ResourceLocation id) {
        return m_7745_(id);
    }

    // get(ResourceKey)
    T m_6246_(ResourceKey<T> key);

    default T get(ResourceKey<T> key) {
        return m_6246_(key);
    }

    // getOptional
    default Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    // containsKey
    boolean m_7804_(ResourceLocation id);

    default boolean containsKey(ResourceLocation id) {
        return m_7804_(id);
    }

    // keySet
    Set<ResourceLocation> m_6566_();

    default Set<ResourceLocation> keySet() {
        return m_6566_();
    }

    // entrySet
    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();

    default Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return m_6579_();
    }

    // stream
    Stream<T> m_123024_();

    default Stream<T> stream() {
        return m_123024_();
    }

    // getId (numeric id in registration order), -1 when absent
    int m_7447_(T value);

    // byId
    T m_7942_(int id);

    int m_13562_();

    // getHolder(ResourceKey)
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    // getHolderOrThrow
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    // wrapAsHolder: a reference when the value is registered, else a direct holder
    Holder<T> m_263177_(T value);

    // Internal: adds an entry (the real name is Registry.register).
    <V extends T> V registerEntry(ResourceLocation id, V value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.registerEntry(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, new ResourceLocation(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.m_135782_(), value);
    }

    // SRG aliases of register
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, id, value);
    }

    static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) {
        return register(registry, id, value);
    }
}
