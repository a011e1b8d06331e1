// Stand-in for Minecraft's EnumProperty: a property over (a subset of) an enum's constants.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        if (values.isEmpty()) throw new IllegalArgumentException("No values for " + name);
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) { // create
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) { return m_61587_(name, clazz); }

    @Override public Collection<T> m_6908_() { return values; }
    /**
     * Minecraft requires StringRepresentable values and rejects two values with the same
     * serialized name. This stub falls back to the lowercased enum name and checks for no
     * duplicates.
     */
    @Override public String m_6940_(T v) {
        return v instanceof StringRepresentable s ? s.m_7912_() : v.name().toLowerCase(Locale.ROOT);
    }
    @Override public Optional<T> m_6215_(String s) {
        for (T v : values) if (m_6940_(v).equals(s)) return Optional.of(v);
        return Optional.empty();
    }
}
