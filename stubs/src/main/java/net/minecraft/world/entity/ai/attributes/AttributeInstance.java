// Stand-in for Minecraft's AttributeInstance: an attribute's base value plus modifiers, giving its value.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;
import javax.annotation.Nullable;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private boolean dirty = true;
    private double cached;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute; this.onDirty = onDirty; this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return attribute; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { if (value != baseValue) { baseValue = value; setDirty(); } }

    private void setDirty() { dirty = true; onDirty.accept(this); }

    public Set<AttributeModifier> m_22104_(AttributeModifier.Operation op) {
        Set<AttributeModifier> s = new LinkedHashSet<>();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == op) s.add(m);
        return s;
    }
    @Nullable public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    private void add(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.m_22209_(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        setDirty();
    }
    public void m_22118_(AttributeModifier m) { add(m); permanent.add(m.m_22209_()); }
    public void m_22120_(UUID id) { if (modifiers.remove(id) != null) { permanent.remove(id); setDirty(); } }
    public Collection<AttributeModifier> permanentModifiers() {
        List<AttributeModifier> l = new ArrayList<>();
        for (UUID id : permanent) l.add(modifiers.get(id));
        return l;
    }

    // base, then + additions, * (1 + sum of MULTIPLY_BASE), then * (1 + each MULTIPLY_TOTAL); clamped by the attribute
    public double m_22135_() {
        if (dirty) {
            double base = baseValue;
            for (AttributeModifier m : m_22104_(AttributeModifier.Operation.ADDITION)) base += m.m_22218_();
            double v = base;
            for (AttributeModifier m : m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) v += base * m.m_22218_();
            for (AttributeModifier m : m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) v *= 1.0 + m.m_22218_();
            cached = attribute.m_6740_(v);
            dirty = false;
        }
        return cached;
    }
    public double getValue() { return m_22135_(); }

    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear(); permanent.clear();
        modifiers.putAll(other.modifiers); permanent.addAll(other.permanent);
        setDirty();
    }
}
