// Stand-in for Forge's RegisterGuiOverlaysEvent: mods insert HUD overlays relative to others (Forge's ordering).
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.IModBusEvent;

import java.util.List;
import java.util.Map;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final List<ResourceLocation> orderedOverlays;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays, List<ResourceLocation> orderedOverlays) {
        this.overlays = overlays;
        this.orderedOverlays = orderedOverlays;
    }

    /**
     * Only placements above exist in this stub; Forge also offers registerBelow and
     * registerBelowAll.
     */
    public void registerAboveAll(String id, IGuiOverlay overlay) { register(orderedOverlays.size(), id, overlay); }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { register(indexOf(other) + 1, id, overlay); }

    private int indexOf(ResourceLocation other) {
        int i = orderedOverlays.indexOf(other);
        if (i < 0) throw new IllegalArgumentException("Attempted to order against an unregistered overlay: " + other);
        return i;
    }

    private void register(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        if (overlays.putIfAbsent(key, overlay) != null) throw new IllegalStateException("Overlay already registered: " + key);
        orderedOverlays.add(index, key);
    }
}
