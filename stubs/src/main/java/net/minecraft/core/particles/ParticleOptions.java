// Stand-in for Minecraft's ParticleOptions: a particle type plus its parameters.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
    ParticleType<?> m_6012_(); // getType
    default void m_7711_(FriendlyByteBuf buf) {} // writeToNetwork
    // writeToString: "namespace:id" followed by the parameters, as vanilla's /particle syntax
    default String m_5942_() { return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.m_7981_(m_6012_())); }
}
