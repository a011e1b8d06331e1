// Stand-in for Forge's RegisterDimensionSpecialEffectsEvent: registers DimensionSpecialEffects by effects id (mod bus).
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterDimensionSpecialEffectsEvent extends Event implements IModBusEvent {
    /**
     * Forge passes in the map that register fills, but this event holds no map.
     */
    public RegisterDimensionSpecialEffectsEvent() {
    }

    public void register(ResourceLocation id, DimensionSpecialEffects effects) {
        DimensionSpecialEffects.register(id, effects);
    }
}
