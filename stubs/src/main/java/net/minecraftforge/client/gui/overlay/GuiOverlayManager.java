// Stand-in for Forge's GuiOverlayManager: the ordered HUD overlays (vanilla ones, then those mods register).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GuiOverlayManager {
    private static final Map<ResourceLocation, IGuiOverlay> OVERLAYS = new HashMap<>();
    private static final List<ResourceLocation> ORDER = new ArrayList<>();
    private static List<NamedGuiOverlay> ordered;

    static {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) { OVERLAYS.put(v.id(), v.overlay); ORDER.add(v.id()); }
        rebuild();
    }

    private GuiOverlayManager() {}

    private static void rebuild() {
        List<NamedGuiOverlay> l = new ArrayList<>();
        for (ResourceLocation id : ORDER) {
            VanillaGuiOverlay v = VanillaGuiOverlay.byId(id);
            l.add(v != null ? v.type() : new NamedGuiOverlay(id, OVERLAYS.get(id)));
        }
        ordered = List.copyOf(l);
    }

    public static List<NamedGuiOverlay> getOverlays() { return ordered; }


    // Posts RegisterGuiOverlaysEvent on a mod's bus; its overlays join the shared order.
    public static void init(IEventBus modBus) {
        // Unlike Forge, which posts this event to all mods once, each call posts to the single bus
        // passed in and then rebuilds the order.
        modBus.post(new RegisterGuiOverlaysEvent(OVERLAYS, ORDER));
        rebuild();
    }
}
