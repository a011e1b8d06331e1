// Stand-in for Minecraft's SynchedEntityData: an entity's synched data values, keyed by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // highest id defined so far per entity class (ids continue from the superclass's)
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();
    private boolean dirty;

    public static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;
        DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.value = value; }
        public T getValue() { return value; }
    }

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            int base = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) { base = LAST_ID.get(c); break; }
            }
            id = base + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID.put(clazz, id);
        return serializer.m_135021_(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (items.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        items.put(id, new DataItem<>(key, value));
    }
    public <T> void define(EntityDataAccessor<T> key, T value) { m_135372_(key, value); }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> it = items.get(key.m_135015_());
        if (it == null) throw new IllegalArgumentException("Unknown synched data key " + key + " for " + entity);
        return (DataItem<T>) it;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }
    public <T> T get(EntityDataAccessor<T> key) { return m_135370_(key); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value) { m_135381_(key, value); }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> it = item(key);
        if (force || !java.util.Objects.equals(value, it.value)) {
            it.value = value;
            it.dirty = true;
            dirty = true;
            entity.m_7350_(key);
        }
    }

    /**
     * Dirty flags are set but nothing here packs or clears them, unlike Minecraft, whose packDirty
     * collects changed values and resets their flags.
     */
    public Iterable<DataItem<?>> items() { return items.values(); }
}
