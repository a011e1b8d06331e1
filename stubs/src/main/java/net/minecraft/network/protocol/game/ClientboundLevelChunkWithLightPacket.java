// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket: a chunk resent to a client (the integrated client reads the server level directly).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

import java.util.BitSet;

import javax.annotation.Nullable;

public class ClientboundLevelChunkWithLightPacket implements Packet<Object> {
    private final int x, z;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, @Nullable BitSet skyChanged, @Nullable BitSet blockChanged) {
        this.x = chunk.m_7697_().f_45578_;
        this.z = chunk.m_7697_().f_45579_;
    }

}
