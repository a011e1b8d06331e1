// Stand-in for Minecraft's Property: a named block-state property with a finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    /**
     * No equals or hashCode here, so state maps key on identity. Minecraft compares value class
     * and name, and its subclasses also compare values.
     */
    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    public String m_61708_() { return name; } // getName
    public String getName() { return name; }
    public Class<T> m_61709_() { return clazz; } // getValueClass
    public abstract Collection<T> m_6908_(); // getPossibleValues
    public Collection<T> getPossibleValues() { return m_6908_(); }
    public abstract String m_6940_(T value); // getName(value)
    public abstract Optional<T> m_6215_(String name); // getValue(name)
    public Optional<T> getValue(String n) { return m_6215_(n); }

    @SuppressWarnings("unchecked")
    public String nameOf(Comparable<?> v) { return m_6940_((T) v); }

    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + m_6908_() + "}"; }
}
