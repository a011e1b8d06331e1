// Stand-in for Forge's RegistryObject: a named entry of a DeferredRegister, filled when its registry event fires.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Forge's class also has map, filter, orElseGet, orElseThrow and getHolder, which this stub leaves
 * out.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<T> key;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    @SuppressWarnings("unchecked")
    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
        this.key = (ResourceKey<T>) ResourceKey.m_135785_((ResourceKey<Registry<Object>>) registryKey, name);
        updateReference();
    }

    // An object for an entry registered elsewhere; it resolves once that entry exists.
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry.getRegistryKey());
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    // Internal: looks the value up in its registry again.
    @SuppressWarnings("unchecked")
    void updateReference() {
        Registry<?> reg = BuiltInRegistries.byKey((ResourceKey<Registry<Object>>) registryKey);
        if (reg != null) value = (T) reg.m_7745_(name);
    }

    @Override
    public T get() {
        // Forge's get only returns the stored value and throws if it is null. This stub first
        // looks the entry up again, and so does isPresent.
        if (value == null) updateReference();
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() {
        return name;
    }

    public ResourceKey<T> getKey() {
        return key;
    }

    public boolean isPresent() {
        if (value == null) updateReference();
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (isPresent()) consumer.accept(value);
    }

    public T orElse(T other) {
        return isPresent() ? value : other;
    }


    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof RegistryObject<?> r && r.name.equals(name) && r.registryKey == registryKey;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, registryKey);
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
