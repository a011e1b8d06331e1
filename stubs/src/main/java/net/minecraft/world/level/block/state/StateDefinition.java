// Stand-in for Minecraft's StateDefinition: every state of an owner, one per combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private static final Pattern NAME = Pattern.compile("^[a-z0-9_]+$");
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    protected StateDefinition(O owner, Map<String, Property<?>> props, Factory<O, S> factory) {
        this.owner = owner;
        // Properties keep their insertion order in this stub. Minecraft sorts them by name, so the
        // order of the possible states and of the names in toString can differ.
        this.propertiesByName = Collections.unmodifiableMap(new LinkedHashMap<>(props));
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : props.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();
        List<S> list = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S s = factory.create(owner, c);
            byValues.put(c, s);
            list.add(s);
        }
        for (S s : list) s.populateNeighbours(byValues);
        this.states = Collections.unmodifiableList(list);
    }

    public List<S> m_61056_() { return states; } // getPossibleStates
    public List<S> getPossibleStates() { return states; }
    public S m_61090_() { return states.get(0); } // any
    public S any() { return m_61090_(); }

    @Override public String toString() { return "StateDefinition{" + owner + ", " + propertiesByName.keySet() + "}"; }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... props) { // add
            for (Property<?> p : props) {
                // Only the property name is checked against the pattern here, unlike Minecraft,
                // which also rejects any value whose serialized name fails it.
                if (!NAME.matcher(p.m_61708_()).matches()) throw new IllegalArgumentException(owner + " has invalidly named property: " + p.m_61708_());
                if (p.m_6908_().size() <= 1) throw new IllegalArgumentException(owner + " attempted use property " + p.m_61708_() + " with <= 1 possible values");
                if (properties.containsKey(p.m_61708_())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.m_61708_());
                properties.put(p.m_61708_(), p);
            }
            return this;
        }
        public Builder<O, S> add(Property<?>... props) { return m_61104_(props); }

        /**
         * defaultState is ignored in this stub; Minecraft uses it to build the state codec.
         */
        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, Factory<O, S> factory) { // create
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
