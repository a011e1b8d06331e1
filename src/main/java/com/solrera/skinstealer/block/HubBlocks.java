/*
 * Defines the hub's blocks as nested classes that share one property builder, props. Door and
 * Plaque store a facing and a TARGET number in block state. When a Door is used on the server with
 * the main hand, its number goes to travel, which plays a sound and then sends the player to the
 * overworld, to the hub, or to a numbered level at a grid position, or shows a message when no
 * level matches. The other blocks only supply shapes and light, and Steam also spawns ambient
 * particles.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.level.LevelManager;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Hub world blocks. All of them are unbreakable and non-occluding.
 *
 * Two categories:
 *  - PASSABLE props (chandelier, lifesaver, steam) have no collision, so
 *    players never bump into them.
 *  - TRAVEL blocks (the doors) carry a TARGET level index and send the
 *    player there through LevelManager.
 */
public final class HubBlocks {

    /**
     * Only static members and nested types live here, so the class is never instantiated.
     */
    private HubBlocks() {}

    /** Target value meaning "return to the overworld". */
    public static final int TO_WORLD = 10;
    /** Target value meaning "to the hub". */
    public static final int TO_HUB = 11;

    /**
     * Every block here except Steam starts from this builder: it takes the map color and sound
     * type and applies the fixed -1 / 3600000 strength pair. Callers chain extra calls, such as
     * collision removal or a light level, onto the returned builder.
     */
    static BlockBehaviour.Properties props(MapColor color, SoundType sound) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(color).m_60913_(-1.0F, 3600000.0F).m_222994_().m_60918_(sound).m_60955_();
    }

    /** Travel: a level index, TO_WORLD, or TO_HUB. Level destinations are
     *  placed on a grid spaced 4000 apart by target. */
    public static void travel(ServerPlayer sp, int target, net.minecraft.core.BlockPos at) {
        // The sound plays before any branch, so the player hears it even when the destination
        // turns out not to exist.
        ServerLevel sl = sp.m_284548_();
        sl.m_5594_(null, at, net.minecraft.sounds.SoundEvents.f_12627_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.7F);
        if (target == TO_WORLD) {
            LevelManager.returnToWorld(sp);
            return;
        }
        // TO_HUB maps straight to HUB; any other number goes through byIndexOrNull, where null
        // means no level has that index.
        com.solrera.skinstealer.level.SolreraLevel lvl = target == TO_HUB
                ? com.solrera.skinstealer.level.SolreraLevel.HUB
                : com.solrera.skinstealer.level.SolreraLevel.byIndexOrNull(target);
        // An unknown index leaves the player where they are and only shows a fixed status message.
        if (lvl == null) {
            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§8Kapı açılıyor... ardında yalnızca beton var."), true);
            return;
        }
        // Only x depends on the target, for example target 3 gives (13000, 0, 777) and TO_HUB
        // gives (45000, 0, 777).
        net.minecraft.core.BlockPos dest = new net.minecraft.core.BlockPos(1000 + target * 4000, 0, 777);
        LevelManager.enter(sp, lvl, dest);
    }

    /** Door: right-clicking it with the main hand sends you to its target. */
    public static class Door extends HorizontalDirectionalBlock {
        /**
         * TARGET's 0 to 16 range bounds which destinations a door can hold; a door placed with the
         * default state targets 0.
         */
        public static final net.minecraft.world.level.block.state.properties.BooleanProperty UPPER =
                net.minecraft.world.level.block.state.properties.BooleanProperty.m_61465_("upper");
        public static final net.minecraft.world.level.block.state.properties.IntegerProperty TARGET =
                net.minecraft.world.level.block.state.properties.IntegerProperty.m_61631_("target", 0, 16);

        public Door() {
            super(props(MapColor.f_283825_, SoundType.f_56736_));
            // The default door faces south, is not UPPER and targets 0; each property set here
            // must also be registered in m_7926_.
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(UPPER, false).m_61124_(TARGET, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            // Every property used by the default state has to be listed here, or setting it in the
            // constructor fails.
            b.m_61104_(new Property[]{f_54117_, UPPER, TARGET});
        }

        /**
         * The depth from 6.5 to 9.5 makes the slab 3 pixels thick, centred in the block and
         * spanning its full width and height.
         */
        @Override
        public VoxelShape m_5940_(BlockState s, net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos p, CollisionContext c) {
            // Thin full-height slab through the middle of the block, rotated to the facing.
            return OfficeBlocks.rot((Direction) s.m_61143_(f_54117_), 0, 0, 6.5, 16, 16, 9.5);
        }

        @Override
        public InteractionResult m_6227_(BlockState st, Level level, net.minecraft.core.BlockPos pos,
                                      Player p, InteractionHand h, BlockHitResult r) {
            // Client calls and off-hand calls end here without travelling, so one click triggers
            // travel only once, from the server's main-hand call.
            if (!(level instanceof ServerLevel) || h != InteractionHand.MAIN_HAND) {
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // TARGET is read from the clicked block's own state; if the player is not a
            // ServerPlayer, the use is still consumed with no travel.
            if (p instanceof ServerPlayer sp) travel(sp, (Integer) st.m_61143_(TARGET), pos);
            return InteractionResult.CONSUME;
        }
    }

    /** Wall plaque carrying a target level index. Emits light. */
    public static class Plaque extends HorizontalDirectionalBlock {
        public static final net.minecraft.world.level.block.state.properties.IntegerProperty TARGET =
                net.minecraft.world.level.block.state.properties.IntegerProperty.m_61631_("target", 0, 16);

        public Plaque() {
            // The light level is a constant 9 whatever the state; no use handler here reads this
            // block's TARGET.
            super(props(MapColor.f_283927_, SoundType.f_56743_).m_60953_(s -> 9));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(TARGET, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(new Property[]{f_54117_, TARGET});
        }
    }

    /** Hanging chandelier. Full light level, passable. */
    public static class Chandelier extends Block {
        /**
         * The box spans 2 to 14 across and 2 to 16 in height, so it hangs from the top of the
         * block with a 2-pixel margin at the bottom and sides.
         */
        private static final VoxelShape S = Block.m_49796_(2, 2, 2, 14, 16, 14);

        public Chandelier() {
            // The light level of 15 is fixed, and the extra call after props is the same one
            // Lifesaver adds to become passable.
            super(props(MapColor.f_283757_, SoundType.f_56728_).m_60910_().m_60953_(s -> 15));
        }

        @Override
        public VoxelShape m_5940_(BlockState s, net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos p, CollisionContext c) {
            return S;
        }
    }

    /** Waiting-room bench. */
    public static class Bench extends HorizontalDirectionalBlock {
        public Bench() {
            super(props(MapColor.f_283825_, SoundType.f_56736_));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(new Property[]{f_54117_});
        }

        @Override
        public VoxelShape m_5940_(BlockState s, net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos p, CollisionContext c) {
            // Full width, 9 pixels high and 12 deep (from 2 to 14), then rotated to the facing.
            return OfficeBlocks.rot((Direction) s.m_61143_(f_54117_), 0, 0, 2, 16, 9, 14);
        }
    }

    /** Life-saver ring hung flat against a wall. Passable. */
    public static class Lifesaver extends HorizontalDirectionalBlock {
        public Lifesaver() {
            super(props(MapColor.f_283750_, SoundType.f_56745_).m_60910_());
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(new Property[]{f_54117_});
        }

        @Override
        public VoxelShape m_5940_(BlockState s, net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos p, CollisionContext c) {
            // A 14 by 14 square, 2 pixels thick at the z=0 face before rotation, so it lies flat
            // against whichever wall the facing selects.
            return OfficeBlocks.rot((Direction) s.m_61143_(f_54117_), 1, 1, 0, 15, 15, 2);
        }
    }

    /** Invisible, passable steam source: emits particles at random and
     *  occasionally plays a faint sound. */
    public static class Steam extends Block {
        public Steam() {
            // Built without props, so it has no map color or sound type, but it keeps the same -1
            // / 3600000 strength pair.
            super(BlockBehaviour.Properties.m_284310_().m_60913_(-1f, 3600000f).m_222994_().m_60910_().m_60955_());
        }

        @Override
        public net.minecraft.world.level.block.RenderShape m_7514_(BlockState s) {
            // The block is never drawn; only its particles are visible.
            return net.minecraft.world.level.block.RenderShape.INVISIBLE;
        }

        @Override
        public VoxelShape m_5940_(BlockState s, net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos p, CollisionContext c) {
            return net.minecraft.world.phys.shapes.Shapes.m_83040_();
        }

        @Override
        public void m_214162_(BlockState s, Level level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource rng) {
            // The four checks draw independently, so one call can emit any mix: a 1 in 3 chance
            // for this particle, 1 in 6 for the next, 1 in 4 for the third and 1 in 80 for the
            // sound.
            if (rng.m_188503_(3) == 0) {
                // Each particle starts at a random x and z inside the block, just above its base,
                // and drifts upward at 0.05.
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123790_,
                        pos.m_123341_() + rng.m_188500_(), pos.m_123342_() + 0.1,
                        pos.m_123343_() + rng.m_188500_(), 0, 0.05, 0.0);
            }
            if (rng.m_188503_(6) == 0) {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123796_,
                        pos.m_123341_() + rng.m_188500_(), pos.m_123342_() + 0.1,
                        pos.m_123343_() + rng.m_188500_(), 0, 0.02, 0.0);
            }
            if (rng.m_188503_(4) == 0) {
                // This particle starts 0.05 below the block's base, still with a small upward
                // speed.
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123772_,
                        pos.m_123341_() + rng.m_188500_(), pos.m_123342_() - 0.05,
                        pos.m_123343_() + rng.m_188500_(), 0, 0.02, 0.0);
            }
            if (rng.m_188503_(80) == 0) {
                // Half volume and a low pitch keep this sound faint.
                level.m_245747_(pos, net.minecraft.sounds.SoundEvents.f_11774_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 0.6f, false);
            }
        }
    }
}
