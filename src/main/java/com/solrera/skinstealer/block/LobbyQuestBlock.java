/*
 * Runs a one-block exit puzzle in which PART picks the role: pick up a ladder piece, build a
 * ladder once enough pieces are held, take a key, or use the key at the exit. Interaction works
 * only on the server and only with the main hand. It reads and edits the player's inventory
 * through count, take and give, places blocks, plays sounds and shows messages. A picked-up piece
 * removes its block, while the key and mount blocks stay and guard against repeats by checking the
 * inventory or an existing ladder. Both door parts end in LevelManager.onExitTouched for server
 * players.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.level.LevelManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Lobi çıkış görevi — tek bloğun hâlleri:
 * PIECES: merdiven parçasını al; MOUNT: yeterli parçayla merdiveni kur;
 * KEY: anahtarı al; DOOR_LOW/DOOR_TOP: anahtarla açılan çıkış kapısı.
 */
public class LobbyQuestBlock extends Block {
    /**
     * Any PART value above KEY falls into the door branch of the interaction and into the
     * full-cube shape.
     */
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 4);
    public static final int PIECES = 0, MOUNT = 1, KEY = 2, DOOR_LOW = 3, DOOR_TOP = 4;
    /**
     * NEED is both the number of pieces required to build the ladder and the cap shown in the
     * pickup counter.
     */
    public static final int NEED = 3;

    /**
     * A 3-pixel-high floor plate for pieces and a 10 by 12 by 10 pixel box for the key.
     */
    private static final VoxelShape PIECE_SHAPE = Block.m_49796_(1, 0, 1, 15, 3, 15);
    private static final VoxelShape KEY_SHAPE = Block.m_49796_(3, 0, 3, 13, 12, 13);

    public LobbyQuestBlock() {
        // The light function gives 7 for KEY (value 2), 9 for DOOR_TOP and 0 for every other part.
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283906_)
            .m_60913_(-1.0f, 3_600_000.0f)
            .m_222994_()
            .m_60918_(SoundType.f_56743_)
            .m_60955_()
            .m_60953_(s -> s.m_61143_(PART) == 2 ? 7 : s.m_61143_(PART) == DOOR_TOP ? 9 : 0));
        m_49959_(this.f_49792_.m_61090_().m_61124_(PART, 0));
    }

    public static BlockState part(int p) {
        // Builds its state from the registered LOBBY_QUEST block, so that entry must already be
        // resolved when this is called.
        return SkinStealerMod.LOBBY_QUEST.get().m_49966_().m_61124_(PART, p);
    }

    public static boolean isPieces(BlockState s) {
        // The block type is checked first, so PART is never read from a state that lacks the
        // property.
        return s.m_60734_() instanceof LobbyQuestBlock && s.m_61143_(PART) == PIECES;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(PART);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.m_61143_(PART)) {
            case PIECES -> PIECE_SHAPE;
            case KEY -> KEY_SHAPE;
            default -> Shapes.m_83144_();
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Pieces get an empty collision shape, and every other part collides with the same shape
        // it returns above.
        return state.m_61143_(PART) == PIECES ? Shapes.m_83040_() : this.m_5940_(state, level, pos, ctx);
    }

    // ============ yardımcılar ============

    public static int count(Player p, Item item) {
        // Sums the stack sizes of matching items across the two inventory lists f_35974_ and
        // f_35976_; the result is zero if none match.
        int n = 0;
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        for (ItemStack s : p.m_150109_().f_35976_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    private static void take(Player p, Item item, int amt) {
        // Scans f_35976_ before f_35974_ and shrinks each matching stack by at most what is still
        // owed. For example, amt 3 over stacks of 1 and 5 takes 1 and then 2. If fewer items are
        // held, it removes what exists and stops without error.
        for (List<ItemStack> lst : List.of(p.m_150109_().f_35976_, p.m_150109_().f_35974_)) {
            for (ItemStack s : lst) {
                if (amt <= 0) return;
                if (!s.m_150930_(item)) continue;
                int t = Math.min(amt, s.m_41613_());
                s.m_41774_(t);
                amt -= t;
            }
        }
    }

    private static void give(Player p, ItemStack stack) {
        // When adding to the inventory returns false, the stack is dropped by the player instead
        // of being lost.
        if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
    }

    // ============ etkileşim ============

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                    Player player, InteractionHand hand, BlockHitResult hit) {
        // Client calls return SUCCESS without changing anything, so every state change happens on
        // the server.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        // Off-hand clicks are consumed without effect, so each click acts only once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.CONSUME;
        Item piece = SkinStealerMod.LADDER_PIECE.get();
        Item key = SkinStealerMod.LOBBY_KEY.get();
        switch (state.m_61143_(PART)) {
            case PIECES -> {
                // The block is removed before the piece is given. The counter then shows the held
                // pieces capped at NEED, so holding 5 displays 3/3.
                sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                give(player, new ItemStack(piece));
                int n = count(player, piece);
                sl.m_5594_(null, pos, SoundEvents.f_12020_, SoundSource.BLOCKS, 1.0f, 0.8f);
                player.m_5661_(Component.m_237113_("§eMerdiven parçası §7(" + Math.min(n, NEED) + "/" + NEED + ")"), true);
            }
            case MOUNT -> {
                // The ladder goes in the column south of this block. An existing ladder there
                // stops a second build, and nothing is taken.
                BlockPos top = pos.m_121945_(Direction.SOUTH);
                if (sl.m_8055_(top).m_60734_() instanceof LadderBlock) {
                    player.m_5661_(Component.m_237113_("§7Merdiven zaten kurulu."), true);
                    break;
                }
                int need = NEED;
                int have = count(player, piece);
                // A player whose m_7500_ returns true skips this check, and the piece removal
                // below is skipped as well.
                if (have < need && !player.m_7500_()) {
                    player.m_5661_(Component.m_237113_("§7Paslı demir kancalar."), true);
                    sl.m_5594_(null, pos, SoundEvents.f_11744_, SoundSource.BLOCKS, 0.8f, 1.2f);
                    break;
                }
                // kur: bloğun güneyinde, boş ya da ışık bloklu üç hücreye merdiven
                for (int i = 0; i < 3; i++) {
                    BlockPos lp = top.m_6630_(i);
                    // Only air and f_152480_ cells are replaced, so other blocks in the three
                    // cells stay in place, yet the pieces are still taken afterwards.
                    if (sl.m_8055_(lp).m_60795_() || sl.m_8055_(lp).m_60713_(Blocks.f_152480_)) {
                        sl.m_7731_(lp, Blocks.f_50155_.m_49966_()
                            .m_61124_(LadderBlock.f_54337_, Direction.SOUTH), 3);
                    }
                }
                // take removes exactly NEED pieces, and any extra pieces stay with the player.
                if (!player.m_7500_()) take(player, piece, need);
                sl.m_5594_(null, top, SoundEvents.f_12023_, SoundSource.BLOCKS, 1.2f, 0.9f);
                sl.m_5594_(null, top, SoundEvents.f_11669_, SoundSource.BLOCKS, 0.4f, 1.6f);
                player.m_5661_(Component.m_237113_("§aMerdiveni kurdun."), true);
            }
            case KEY -> {
                // The player's y must be no more than 0.3 below the block's y; for example, a
                // block at y 10 needs the player at 9.7 or higher.
                if (player.m_20186_() < pos.m_123342_() - 0.3) {
                    player.m_5661_(Component.m_237113_("§7Ulaşamıyorsun."), true);
                    break;
                }
                // The key block never disappears, so this inventory check is the only thing that
                // limits repeat keys.
                if (count(player, key) > 0) {
                    player.m_5661_(Component.m_237113_("§7Anahtarın zaten var."), true);
                    break;
                }
                give(player, new ItemStack(key));
                sl.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 1.0f, 1.4f);
                sl.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0f, 1.2f);
                player.m_5661_(Component.m_237113_("§e§lBir anahtar."), true);
            }
            default -> {
                // Both door parts land here, and so does any other PART value. A player whose
                // m_7500_ returns true counts as holding the key.
                boolean hasKey = count(player, key) > 0 || player.m_7500_();
                if (!hasKey) {
                    sl.m_5594_(null, pos, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.8f, 0.6f);
                    player.m_5661_(Component.m_237113_("§cKilitli."), true);
                    return InteractionResult.CONSUME;
                }
                sl.m_5594_(null, pos, SoundEvents.f_12056_, SoundSource.BLOCKS, 1.2f, 0.7f);
                sl.m_5594_(null, pos, SoundEvents.f_11794_, SoundSource.BLOCKS, 1.0f, 0.9f);
                // Only a ServerPlayer triggers the exit; the sounds above play either way.
                if (player instanceof ServerPlayer sp) LevelManager.onExitTouched(sp);
            }
        }
        return InteractionResult.CONSUME;
    }
}
