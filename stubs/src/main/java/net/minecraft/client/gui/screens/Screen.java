// Stand-in for Minecraft's Screen: a GUI screen with widgets, input routing and the Forge screen events.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import java.util.ArrayList;
import java.util.List;

public class Screen extends AbstractContainerEventHandler implements Renderable {
    public static final ResourceLocation f_279548_ = new ResourceLocation("minecraft", "textures/gui/options_background.png"); // BACKGROUND_LOCATION
    protected final Component f_96539_; // title
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> f_169369_ = new ArrayList<>(); // renderables
    protected Minecraft f_96541_; // minecraft
    public int f_96543_; // width
    public int f_96544_; // height
    protected Font f_96547_; // font

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { return f_96539_; }
    public List<? extends GuiEventListener> m_6702_() { return children; }

    // init(Minecraft, w, h): rebuilds the widgets, posting ScreenEvent.Init.Pre/Post around init().
    public final void m_6575_(Minecraft mc, int width, int height) {
        this.f_96541_ = mc;
        this.f_96547_ = mc.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget, this::m_169411_)))
            m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::m_169411_));
    }


    protected void m_7856_() {}

    private void addEventWidget(GuiEventListener l) {
        if (l instanceof Renderable r) f_169369_.add(r);
        children.add(l);
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }
    protected void m_169411_(GuiEventListener l) {
        if (l instanceof Renderable) f_169369_.remove(l);
        children.remove(l);
        if (m_7222_() == l) m_7522_(null);
    }
    protected void m_169413_() { f_169369_.clear(); children.clear(); }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(f_169369_)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // renderBackground: dark gradient over a world, the dirt texture otherwise; then BackgroundRendered.
    public void m_280273_(GuiGraphics g) {
        if (f_96541_ != null && f_96541_.f_91073_ != null) g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        else m_280039_(g);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.BackgroundRendered(this, g));
    }

    public void m_280039_(GuiGraphics g) { // renderDirtBackground
        g.m_280246_(0.25f, 0.25f, 0.25f, 1f);
        g.m_280411_(f_279548_, 0, 0, f_96543_, f_96544_, 0, 0, f_96543_, f_96544_, 32, 32);
        g.m_280246_(1f, 1f, 1f, 1f);
    }

    public void m_86600_() {} // tick
    public void m_7861_() {} // removed
    public boolean m_7043_() { return true; } // isPauseScreen
    public boolean m_6913_() { return true; } // shouldCloseOnEsc
    public void m_7379_() { f_96541_.m_91152_(null); } // onClose

    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && m_6913_()) { m_7379_(); return true; }
        // Tab and arrow keys move no focus here, unlike Minecraft, which navigates between widgets
        // when no child takes the key.
        return super.m_7933_(key, scan, mods);
    }
}
