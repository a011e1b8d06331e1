// Stand-in for Minecraft's CycleButton: a button stepping through a list of values ("Name: value").
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> toText;
    private final BiConsumer<CycleButton<T>, T> onValueChange;
    private T value;

    public CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initial,
                       Function<T, Component> toText, BiConsumer<CycleButton<T>, T> onValueChange) {
        super(x, y, width, height, Component.m_237113_(""));
        this.name = name;
        this.values = values;
        this.toText = toText;
        this.onValueChange = onValueChange;
        m_168892_(initial);
    }

    public T m_168883_() { return value; }

    public void m_168892_(T v) {
        value = v;
        m_93666_(Component.m_237113_(name.getString() + ": " + toText.apply(v).getString()));
    }

    public void m_5691_() {
        // Always steps forward; the real button steps back when Shift is held.
        m_168892_(values.get((values.indexOf(value) + 1) % values.size()));
        onValueChange.accept(this, value);
    }

    protected void m_168797_(NarrationElementOutput out) { m_168802_(out); }
}
