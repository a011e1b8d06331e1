// Stand-in for Minecraft's AttributeSupplier: the default attribute instances of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;
import javax.annotation.Nullable;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    /**
     * Keeps a mutable LinkedHashMap copy in insertion order, where the real class makes an
     * immutable copy of the map.
     */
    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = new LinkedHashMap<>(instances); }

    public Set<Attribute> attributes() { return instances.keySet(); }
    public boolean m_22258_(Attribute a) { return instances.containsKey(a); }
    public double m_22245_(Attribute a) { return instance(a).m_22135_(); }
    private AttributeInstance instance(Attribute a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i;
    }
    // a fresh instance copying this supplier's default, or null when the type lacks the attribute
    @Nullable public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute a) {
        AttributeInstance def = instances.get(a);
        if (def == null) return null;
        AttributeInstance i = new AttributeInstance(a, onDirty);
        i.m_22102_(def);
        return i;
    }

    public static Builder m_22244_() { return new Builder(); }
    public static Builder builder() { return m_22244_(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();
        private boolean instanceFrozen;

        public Builder() {}
        public Builder(AttributeSupplier copy) { builder.putAll(copy.instances); }

        private AttributeInstance create(Attribute a) {
            AttributeInstance i = new AttributeInstance(a, x -> {
                if (instanceFrozen) throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + a);
            });
            builder.put(a, i);
            return i;
        }
        public Builder m_22266_(Attribute a) { create(a); return this; }
        public Builder add(Attribute a) { return m_22266_(a); }
        public Builder m_22268_(Attribute a, double value) { create(a).m_22100_(value); return this; }
        public Builder add(Attribute a, double value) { return m_22268_(a, value); }
        public AttributeSupplier m_22265_() { instanceFrozen = true; return new AttributeSupplier(builder); }
        public AttributeSupplier build() { return m_22265_(); }
    }
}
