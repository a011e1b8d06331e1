// Stand-in for Forge's ClientModLoader: posts the client registration events on the mod bus (DESIGN contract).
package net.minecraftforge.client.loading;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.eventbus.api.IEventBus;

public class ClientModLoader {
    private ClientModLoader() {}

    // Renderers, layer definitions and dimension effects are kept by RENDER's classes; overlays and keys by GUI's.
    public static void registerClientEvents(IEventBus modBus) {
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterDimensionSpecialEffectsEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        GuiOverlayManager.init(modBus);
    }
}
