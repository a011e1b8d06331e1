// Stand-in for Minecraft's EntityDataSerializer: a synched-data value type (name + copy).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    String name();
    default T m_7020_(T value) { return value; }
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }

    static <T> EntityDataSerializer<T> named(String name) { return () -> name; }
}
