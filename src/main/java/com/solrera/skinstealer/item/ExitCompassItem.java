/*
 * Compass item that, on the server, shows the direction and rough distance to a target in the
 * action bar. Outside a Solrera level it only prints a message and returns a fail result. Inside
 * one, the target is the layout's nearest exit. In the lobby, lobbyTarget may replace that with a
 * ladder piece or the key room, based on the player's inventory and the blocks around them. Every
 * server-side use inside a level plays a sound, puts the item on a 60-tick cooldown and costs one
 * point of durability.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.LobbyQuestBlock;
import com.solrera.skinstealer.level.SolreraChunkGenerator;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.LevelLayout;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** En yakın LEVEL ÇIKIŞINI gösterir. */
public class ExitCompassItem extends Item {

    /**
     * Eight labels in 45-degree steps, starting at south (+Z) and turning through west. The index
     * computed in the use handler must follow this order.
     */
    private static final String[] DIRS = {"Güney ↓","Güneybatı ↙","Batı ←","Kuzeybatı ↖",
            "Kuzey ↑","Kuzeydoğu ↗","Doğu →","Güneydoğu ↘"};

    public ExitCompassItem() {
        // The stack gets 24 points of durability. Each server-side use inside a level costs one,
        // so the compass gives 24 readings.
        super(new Item.Properties().m_41503_(24).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // All the work runs only on the server. The client falls through to the sided result at
        // the end.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            SolreraLevel lvl = SolreraLevel.of(level);
            if (lvl == null) {
                sp.m_5661_(Component.m_237113_("§7İbre deli gibi dönüyor... Burada gösterecek bir çıkış yok."), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // Starts from the layout's nearest exit to the player's block column. The result may
            // be null, which is reported below.
            BlockPos exit = lvl.layout.nearestExit(SolreraChunkGenerator.seed(), sp.m_146903_(), sp.m_146907_());
            String label = "Çıkış";
            // Lobby'de asıl hedef merdiven/anahtar — onları göster.
            if (lvl == SolreraLevel.LOBBY) {
                // A null in slot 0 keeps the exit found above. When slot 0 is set, a slot-1 x of 0
                // marks a ladder piece and anything else marks the key room.
                BlockPos[] tgt = lobbyTarget(sp);
                if (tgt[0] != null) { exit = tgt[0]; label = (tgt[1].m_123341_() == 0) ? "Merdiven parçası" : "Anahtar odası"; }
                else label = "Çıkış kapısı";
            }
            if (exit == null) {
                sp.m_5661_(Component.m_237113_("§7İbre titriyor ama bir yön bulamıyor."), true);
            } else {
                // Distance is horizontal only and measured to the block's centre, so height
                // difference is ignored.
                double dx = exit.m_123341_() + 0.5 - sp.m_20185_();
                double dz = exit.m_123343_() + 0.5 - sp.m_20189_();
                int dist = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
                // Mutlak yön sembolü + kabaca burnundan kaç derece (sağda/solda).
                double ang = Math.toDegrees(Math.atan2(-dx, dz)); // 0 = güney (+Z)
                // Example: an exit 10 blocks east gives dx=10 and dz=0. Then atan2(-10, 0) is -90,
                // and -90/45 is -2. floorMod turns that into 6, the east entry of DIRS.
                int dirIdx = Math.floorMod((int) Math.round(ang / 45.0), 8);
                // rel is the target angle relative to the player's yaw, wrapped to -180..180. With
                // yaw 0 and the east exit above, rel is -90, so the hint says left.
                double rel = Mth.m_14175_(ang - sp.m_146908_());
                String hint = Math.abs(rel) < 25 ? "§a(tam önünde)" : (rel > 0 ? "§e(sağında)" : "§e(solunda)");
                // Runs after the front/side choice, so anything beyond 150 degrees either way
                // overrides it.
                if (Math.abs(rel) > 150) hint = "§c(arkanda)";
                sp.m_5661_(Component.m_237113_("§b✦ " + label + ": §f" + DIRS[dirIdx]
                        + " §7~" + dist + " blok " + hint), true);
            }
            level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12107_, SoundSource.PLAYERS, 0.8f, 1.2f);
            // Cooldown and damage apply even when no direction could be found.
            sp.m_36335_().m_41524_(this, 60);
            stack.m_41622_(1, sp, p -> p.m_21190_(hand));
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Lobby hedefi: anahtar odası (anahtar yoksa ve yeterli parça varsa). Döndürür {hedef, ipucu}. */
    private static BlockPos[] lobbyTarget(ServerPlayer sp) {
        Item key = SkinStealerMod.LOBBY_KEY.get();
        Item piece = SkinStealerMod.LADDER_PIECE.get();
        // Holding any key returns two nulls. The caller then keeps the normal nearest exit and
        // labels it as the exit door.
        if (LobbyQuestBlock.count(sp, key) > 0)
            return new BlockPos[]{null, null}; // anahtar var → sıradaki adım çıkış kapısı
        boolean enough = LobbyQuestBlock.count(sp, piece) >= 3;
        long seed = SolreraChunkGenerator.seed();
        LevelLayout layout = SolreraLevel.LOBBY.layout;
        // floorDiv by 160 maps negative coordinates correctly: x = -1 gives region -1, not 0. The
        // loop then checks this region and its eight neighbours.
        int rx = Math.floorDiv(sp.m_146903_(), 160);
        int rz = Math.floorDiv(sp.m_146907_(), 160);
        BlockPos bestPiece = null, bestRoom = null, builtRoom = null;
        double bp = Double.MAX_VALUE, br = Double.MAX_VALUE, bb = Double.MAX_VALUE;
        for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) {
            // A non-empty array holds the room in s[0..2], followed by three piece positions in
            // s[3..11]. An empty array means the region has no lobby spot.
            int[] s = layout.lobbySpots(seed, rx + i, rz + j);
            if (s.length == 0) continue;
            BlockPos room = new BlockPos(s[0], s[1], s[2]);
            // These are squared distances. Comparing them picks the same nearest position as real
            // distance would.
            double dr = room.m_203193_(sp.m_20182_());
            if (dr < br) { br = dr; bestRoom = room; }
            // Oda içine kurulu merdiven var mı? (odanın +2z kanadında)
            BlockPos ladder = room.m_7918_(0, 0, 2);
            // A room counts as built only when the block two steps along +z is loaded and matches
            // that block. A room in an unloaded chunk never qualifies.
            if (sp.m_9236_().m_46805_(ladder) && sp.m_9236_().m_8055_(ladder)
                    .m_60713_(Blocks.f_50155_) && dr < bb) { bb = dr; builtRoom = room; }
            for (int k = 0; k < 3; k++) {
                BlockPos p = new BlockPos(s[3 + k * 3], s[4 + k * 3], s[5 + k * 3]);
                // A piece in an unloaded chunk stays a candidate, because its block can't be read.
                // A loaded piece is skipped once its block is no longer a piece block.
                if (sp.m_9236_().m_46805_(p) && !LobbyQuestBlock
                        .isPieces(sp.m_9236_().m_8055_(p))) continue; // zaten toplandı
                double d = p.m_203193_(sp.m_20182_());
                if (d < bp) { bp = d; bestPiece = p; }
            }
        }
        // Merdiven kurulmuşsa odaya, parça yetmiyorsa parçaya, yoksa odaya.
        if (builtRoom != null) return new BlockPos[]{builtRoom, new BlockPos(1, 0, 0)};
        // With three or more pieces, or no piece left, the nearest room is returned instead.
        // bestRoom is null when every region was empty, and the caller then falls back to the
        // exit.
        if (!enough && bestPiece != null) return new BlockPos[]{bestPiece, new BlockPos(0, 0, 0)};
        return new BlockPos[]{bestRoom, new BlockPos(1, 0, 0)};
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Solrera seviyelerinde en yakın çıkışı gösterir").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Sağ tıkla kullan").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
