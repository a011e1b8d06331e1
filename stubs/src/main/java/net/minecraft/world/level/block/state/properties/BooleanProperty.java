// Stand-in for Minecraft's BooleanProperty: a true/false property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); } // create
    public static BooleanProperty create(String name) { return m_61465_(name); }

    @Override public Collection<Boolean> m_6908_() { return VALUES; }
    @Override public String m_6940_(Boolean v) { return v.toString(); }
    @Override public Optional<Boolean> m_6215_(String s) {
        return "true".equals(s) ? Optional.of(true) : "false".equals(s) ? Optional.of(false) : Optional.empty();
    }
}
