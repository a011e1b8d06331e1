// Stand-in for Forge's RegisterKeyMappingsEvent: mods register their key mappings (added to Options.keyMappings).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public RegisterKeyMappingsEvent() {}

    public void register(KeyMapping key) { KeyMapping.register(key); }
}
