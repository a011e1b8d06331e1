// Stand-in for Minecraft's StateHolder: one combination of property values of an owner, linked to its neighbours.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_; // owner
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    // Links every (property, value) pair to the state that differs from this one only there.
    void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> all) {
        // A second call here silently rebuilds the table, unlike Minecraft, which throws
        // IllegalStateException if neighbours were already populated.
        Map<Property<?>, Map<Comparable<?>, S>> n = new HashMap<>();
        for (Property<?> p : values.keySet()) {
            Map<Comparable<?>, S> byValue = new HashMap<>();
            for (Comparable<?> v : p.m_6908_()) {
                Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
                key.put(p, v);
                byValue.put(v, all.get(key));
            }
            n.put(p, byValue);
        }
        neighbours = n;
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> p) { // getValue
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + f_61112_);
        return p.m_61709_().cast(v);
    }
    public <T extends Comparable<T>> T getValue(Property<T> p) { return m_61143_(p); }


    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> p, V value) { // setValue
        Comparable<?> cur = values.get(p);
        if (cur == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + f_61112_);
        if (cur.equals(value)) return (S) this;
        S s = neighbours.get(p).get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + f_61112_ + ", it is not an allowed value");
        return s;
    }
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> p, V value) { return m_61124_(p, value); }

    public <T extends Comparable<T>> S m_61122_(Property<T> p) { // cycle
        return m_61124_(p, next(p.m_6908_(), m_61143_(p)));
    }
    public <T extends Comparable<T>> S cycle(Property<T> p) { return m_61122_(p); }

    private static <T> T next(Collection<T> all, T cur) {
        Iterator<T> it = all.iterator();
        while (it.hasNext()) {
            if (it.next().equals(cur)) return it.hasNext() ? it.next() : all.iterator().next();
        }
        return it.hasNext() ? it.next() : all.iterator().next();
    }

    public boolean m_61138_(Property<?> p) { return values.containsKey(p); } // hasProperty
    public boolean hasProperty(Property<?> p) { return m_61138_(p); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().m_61708_()).append('=').append(e.getKey().nameOf(e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
