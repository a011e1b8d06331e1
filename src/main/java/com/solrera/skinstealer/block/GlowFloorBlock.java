/*
 * A thin floor marker with a four-value COLOR, a TURNED flag and a constant light setting of 7 for
 * every state. Its outline is one fixed box and its collision shape is empty. The class only
 * declares the two properties and sets their defaults (COLOR 0, TURNED false); nothing here
 * changes them after placement.
 */
package com.solrera.skinstealer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GlowFloorBlock extends Block {
    /**
     * Values 0–3. Neither the shape nor the light depends on the colour.
     */
    public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 3);
    public static final BooleanProperty TURNED = BooleanProperty.m_61465_("turned");
    /**
     * A box 12 wide and 2 high, inset 2 from each side and resting on the cell's bottom face.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 2, 14);

    public GlowFloorBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283916_)
            .m_60913_(-1.0F, 3600000.0F).m_222994_().m_60910_().m_60955_()
            .m_60918_(SoundType.f_56744_).m_60953_(s -> 7));
        m_49959_((BlockState)((BlockState)((BlockState)this.f_49792_.m_61090_())
            .m_61124_(COLOR, 0)).m_61124_(TURNED, false));
    }

    /**
     * Both properties must be registered here, because the constructor sets both when it builds
     * the default state.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{COLOR, TURNED}); }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return SHAPE; }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83040_(); }
}
