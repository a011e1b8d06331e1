// Stand-in for Forge's ForgeRegistry: an IForgeRegistry over the same maps as the vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

import java.util.*;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> vanilla;

    public ForgeRegistry(Registry<V> vanilla) {
        this.vanilla = vanilla;
    }

    // Internal: the vanilla registry this view reads and writes.
    public Registry<V> vanilla() {
        return vanilla;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) vanilla.m_123023_();
    }

    @Override
    public ResourceLocation getRegistryName() {
        return vanilla.m_123023_().m_135782_();
    }

    @Override
    public void register(String key, V value) {
        register(key.indexOf(':') >= 0 ? new ResourceLocation(key) : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), key), value);
    }

    @Override
    public void register(ResourceLocation key, V value) {
        Registry.register(vanilla, key, value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return vanilla.m_7804_(key);
    }

    @Override
    public boolean containsValue(V value) {
        return vanilla.m_7981_(value) != null;
    }

    @Override
    public boolean isEmpty() {
        return vanilla.m_13562_() == 0;
    }

    @Override
    public V getValue(ResourceLocation key) {
        return vanilla.m_7745_(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla.m_7981_(value);
    }

    @Override
    public Optional<ResourceKey<V>> getResourceKey(V value) {
        return vanilla.m_7854_(value);
    }

    @Override
    public Optional<Holder<V>> getHolder(ResourceKey<V> key) {
        return vanilla.m_203636_(key).map(h -> h);
    }

    @Override
    public Optional<Holder<V>> getHolder(V value) {
        Holder<V> h = vanilla.m_263177_(value);
        return h instanceof Holder.Reference<V> ? Optional.of(h) : Optional.empty();
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return vanilla.m_6566_();
    }

    @Override
    public Collection<V> getValues() {
        List<V> out = new ArrayList<>();
        vanilla.forEach(out::add);
        return Collections.unmodifiableList(out);
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        return vanilla.m_6579_();
    }

    @Override
    public Iterator<V> iterator() {
        return vanilla.iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + "]";
    }
}
