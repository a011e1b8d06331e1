// Stand-in for Minecraft's Button: a button running its OnPress action, built with Button.builder.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    public interface OnPress { void m_93750_(Button button); }

    protected final OnPress f_93717_; // onPress

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void m_5691_() { f_93717_.m_93750_(this); }

    protected void m_168797_(NarrationElementOutput out) { m_168802_(out); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder m_252987_(int x, int y, int width, int height) { return m_252794_(x, y).m_253046_(width, height); }
        public Button m_253136_() {
            Button b = new Button(x, y, width, height, message, onPress);
            // The builder has no tooltip setter, so this is always null, unlike the real builder,
            // which takes one.
            b.m_257544_(tooltip);
            return b;
        }
    }
}
