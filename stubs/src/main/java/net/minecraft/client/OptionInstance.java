// Stand-in for Minecraft's OptionInstance: one option value with get/set.
package net.minecraft.client;

import java.util.function.Consumer;

public class OptionInstance<T> {
    private final String key;
    private T value;
    private final Consumer<T> onChange;

    public OptionInstance(String key, T initial) { this(key, initial, v -> {}); }
    public OptionInstance(String key, T initial, Consumer<T> onChange) {
        this.key = key;
        this.value = initial;
        this.onChange = onChange;
    }

    public T m_231551_() { return value; }
    public T get() { return m_231551_(); }
    public void m_231514_(T v) {
        // The value is stored without any range or validity check, while Minecraft validates a new
        // option value before storing it.
        if (v.equals(value)) return;
        value = v;
        onChange.accept(v);
    }
    public void set(T v) { m_231514_(v); }
    public String key() { return key; }
}
