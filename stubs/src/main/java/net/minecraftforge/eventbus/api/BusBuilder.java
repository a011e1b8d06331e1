// Stand-in for Forge's BusBuilder: creates event buses.
package net.minecraftforge.eventbus.api;

import net.minecraftforge.eventbus.EventBus;

public final class BusBuilder {
    private BusBuilder() {
    }

    public static BusBuilder builder() {
        return new BusBuilder();
    }

    /**
     * Ignored: unlike Forge, these buses post before start().
     */
    public BusBuilder startShutdown() {
        return this;
    }


    public IEventBus build() {
        return new EventBus();
    }
}
