// Stand-in for Forge's ScreenEvent: screen open/init/render events posted by the client.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import java.util.List;
import java.util.function.Consumer;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static class BackgroundRendered extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        public BackgroundRendered(Screen screen, GuiGraphics guiGraphics) { super(screen); this.guiGraphics = guiGraphics; }
        public GuiGraphics getGuiGraphics() { return guiGraphics; }
    }

    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listenerList;
        private final Consumer<GuiEventListener> add, remove;

        protected Init(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
            super(screen);
            this.listenerList = List.copyOf(list);
            this.add = add;
            this.remove = remove;
        }
        public List<GuiEventListener> getListenersList() { return listenerList; }
        public void addListener(GuiEventListener l) { add.accept(l); }
        public void removeListener(GuiEventListener l) { remove.accept(l); }

        @Cancelable
        public static class Pre extends Init {
            public Pre(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) { super(screen, list, add, remove); }
        }
        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) { super(screen, list, add, remove); }
        }
    }

    @Cancelable
    public static class Opening extends ScreenEvent {
        /**
         * The screen being replaced is stored but, unlike Forge's getCurrentScreen, nothing
         * returns it.
         */
        private final Screen currentScreen;
        private Screen newScreen;
        public Opening(Screen currentScreen, Screen newScreen) { super(newScreen); this.currentScreen = currentScreen; this.newScreen = newScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen s) { newScreen = s; }
    }

    @Cancelable
    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        /**
         * The mouse coordinates are stored but, unlike Forge's getMouseX and getMouseY, nothing
         * returns them.
         */
        private final int mouseX, mouseY;
        private final float partialTick;

        protected Render(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = g;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }
        public GuiGraphics getGuiGraphics() { return guiGraphics; }
        public float getPartialTick() { return partialTick; }

        @Cancelable
        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }
        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }
    }
}
