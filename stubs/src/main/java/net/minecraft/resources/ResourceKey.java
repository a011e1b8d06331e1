// Stand-in for Minecraft's ResourceKey: an interned (registry id, value id) pair; equal keys are the same object.
package net.minecraft.resources;

import net.minecraft.core.Registry;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Interns each (registry, location) pair in a static concurrent map, so equal keys come back as
 * one instance and compare by identity; registry keys themselves sit under minecraft:root.
 */
public class ResourceKey<T> {
    private record Id(ResourceLocation registry, ResourceLocation location) {
    }

    private static final ConcurrentMap<Id, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    // create
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return create(registry.location, location);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return m_135785_(registry, location);
    }

    // createRegistryKey
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
        return create(ROOT, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return m_135788_(location);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(new Id(registry, location), id -> new ResourceKey<>(id.registry, id.location));
    }

    // isFor
    public boolean m_135783_(ResourceKey<? extends Registry<?>> registry) {
        return registryName.equals(registry.location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registry) {
        return m_135783_(registry);
    }


    // location
    public ResourceLocation m_135782_() {
        return location;
    }

    public ResourceLocation location() {
        return location;
    }

    // registry
    public ResourceLocation m_211136_() {
        return registryName;
    }

    public ResourceLocation registry() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
