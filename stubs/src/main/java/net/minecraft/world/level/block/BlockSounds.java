// Stand-in helper (no host counterpart): finds a vanilla sound event by id for block behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

final class BlockSounds {
    private BlockSounds() { }

    static SoundEvent get(String id) {
        try { Class.forName(SoundEvents.class.getName()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        ResourceLocation rl = new ResourceLocation("minecraft", id);
        SoundEvent s = BuiltInRegistries.SOUND_EVENT.m_7745_(rl);
        return s != null ? s : SoundEvent.m_262824_(rl);
    }

    static void play(LevelAccessor level, Player except, BlockPos pos, String id, float volume, float pitch) {
        level.m_5594_(except, pos, get(id), SoundSource.BLOCKS, volume, pitch);
    }
}
