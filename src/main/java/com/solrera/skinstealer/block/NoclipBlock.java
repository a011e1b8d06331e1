/*
 * Passable trigger blocks that hand a touching server-side player to LevelManager. The exit field,
 * fixed at construction, chooses between the exit callback and the numbered callback, which
 * receives the LEVEL value and position. The exit field also selects the light level, the particle
 * chance, the particle type and the particle speed.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.level.LevelManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * İçinden geçilebilen dokunma blokları.
 *  exit=false → dokunan oyuncu için LEVEL değeriyle LevelManager.onNoclipTouched çağrılır.
 *  exit=true → dokunan oyuncu için LevelManager.onExitTouched çağrılır.
 */
public class NoclipBlock extends Block {

    /**
     * Values range from 0 to 16 inclusive; this is the number given to
     * LevelManager.onNoclipTouched.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 16);

    private final boolean exit;

    public NoclipBlock(boolean exit) {
        super(Properties.m_284310_()
                .m_284180_(exit ? MapColor.f_283811_ : MapColor.f_283927_)
                .m_60910_()
                .m_280606_()
                .m_60913_(-1.0F, 3_600_000F)
                .m_222994_()
                .m_60953_(s -> exit ? 15 : 7)
                .m_60918_(SoundType.f_154654_)
                .m_278166_(PushReaction.BLOCK)   // piston kaydıramaz
                .m_60922_((s, l, p, e) -> false)
                .m_60924_((s, l, p) -> false));
        this.exit = exit;
        // Only the non-exit variant sets its default state explicitly, with LEVEL at 0.
        if (!exit) {
            this.m_49959_(this.f_49792_.m_61090_().m_61124_(LEVEL, 0));
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(LEVEL);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Client-side calls and non-player entities are ignored. The method can be called again
        // each time contact is reported, so LevelManager may receive repeated calls for the same
        // player.
        if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) return;
        if (exit) {
            LevelManager.onExitTouched(sp);
        } else {
            LevelManager.onNoclipTouched(sp, state.m_61143_(LEVEL), pos);
        }
    }

    /** Rastgele aralıklarla bloğun üzerinde yükselen partiküller çıkarır. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource r) {
        // With exit true, m_188503_(2) yields 0 or 1, so about half of the calls emit a particle;
        // otherwise only 0 out of 0–2 passes, about one in three.
        if (r.m_188503_(exit ? 2 : 3) != 0) return;
        double x = pos.m_123341_() + r.m_188500_();
        // The height ranges from 0.5 up to just under 1.3 above the block's base, while x and z
        // range across the whole block.
        double y = pos.m_123342_() + 0.5 + r.m_188500_() * 0.8;
        double z = pos.m_123343_() + r.m_188500_();
        // The only velocity is upward, at 0.02 for exit blocks and 0.05 for the others.
        level.m_7106_(exit ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_,
                x, y, z, 0, exit ? 0.02 : 0.05, 0);
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // This value is the same for every state and position, so both variants behave alike here.
        return 1.0F;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
