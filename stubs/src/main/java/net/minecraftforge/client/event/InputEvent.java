// Stand-in for Forge's InputEvent: raw key and mouse input, posted by the client's input handling.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public static class Key extends InputEvent {
        /**
         * The scan code is stored but, unlike Forge's getScanCode, nothing returns it.
         */
        private final int key, scanCode, action, modifiers;
        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }
        public int getKey() { return key; }
        public int getAction() { return action; }
        public int getModifiers() { return modifiers; }
    }

    // Cancelled = the scroll does not reach the game (hotbar).
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta, mouseX, mouseY;
        /**
         * Unlike Forge, no getters return the button states or the mouse position.
         */
        private final boolean leftDown, middleDown, rightDown;
        public MouseScrollingEvent(double scrollDelta, boolean leftDown, boolean middleDown, boolean rightDown, double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
            this.leftDown = leftDown;
            this.middleDown = middleDown;
            this.rightDown = rightDown;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }
        public double getScrollDelta() { return scrollDelta; }
    }
}
