/*
 * Picks which four of the parking key stands hold a key, stores that choice with the world, and
 * opens or closes a shutter wall at x=50 so players can reach the exit room. The choice lives in
 * Data, and every method reads and writes it through data(l). onEnter calls reset when nothing has
 * been chosen yet or the level is empty. reset shuffles the stand indices, writes HAS_KEY on each
 * stand block and closes the shutter, and openShutter later clears it. Separately, the two event
 * handlers remove parking keys from players who leave the dimension or log out inside it.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.KeyStandBlock;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Otopark görevi: {@link ParkingLayout#keyStands()} üzerindeki masalardan rastgele seçilen
 * 4'ü bir anahtar içerir. Kepenk açılınca çıkış odasına geçilir.
 *
 * <p>Seçim per-world ({@link SavedData}) olarak saklanır ve dünyanın rastgele kaynağından
 * alınan tohumla shuffle edilir; tüm oyuncular aynı anahtar kombinasyonunu görür.
 *
 * <p>Tetikleyiciler: otoparka giriş ({@link #onEnter}); kepenk açılışı ({@link #openShutter})
 * ses ve büyük bir başlık gösterir.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class ParkingQuest {
    private ParkingQuest() {}

    /** Seçili 4 masanın listedeki indeksleri + görev durumu. */
    public static final class Data extends SavedData {
        /**
         * Indices into ParkingLayout.keyStands() rather than positions, so the values only stay
         * meaningful while that list keeps its order.
         */
        int[] keys = new int[0];
        /**
         * init tells a never-rolled world apart from one whose keys were already chosen, because
         * keys starts as an empty array.
         */
        boolean open, init;

        /**
         * Used as the loader when saved data already exists. Keys that were never written come
         * back empty and the flags come back false.
         */
        static Data load(CompoundTag t) {
            Data d = new Data();
            d.keys = t.m_128465_("Keys");
            d.open = t.m_128471_("Open");
            d.init = t.m_128471_("Init");
            return d;
        }
        @Override public CompoundTag m_7176_(CompoundTag t) {
            t.m_128385_("Keys", keys); t.m_128379_("Open", open); t.m_128379_("Init", init);
            return t;
        }
    }

    public static Data data(ServerLevel l) {
        // Fetches this level's stored instance under the name "skinstealer_parking", creating an
        // empty one on first use, so every caller shares one object per level.
        return l.m_8895_().m_164861_(Data::load, Data::new, "skinstealer_parking");
    }

    /** Oyuncu otoparka geçti: henüz seçim yoksa veya seviyede oyuncu yoksa seçimi sıfırla. */
    public static void onEnter(ServerLevel l) {
        Data d = data(l);
        // Rerolling when the level has no players lets a fresh group get a new layout. Someone
        // joining an occupied level keeps the layout already in use.
        if (!d.init || l.m_6907_().isEmpty()) reset(l);
    }

    /** 4 anahtarı rastgele seç, masaları bunlara göre yaz, kepenği kapat. */
    public static void reset(ServerLevel l) {
        Data d = data(l);
        List<BlockPos> stands = ParkingLayout.keyStands();
        java.util.List<Integer> idx = new java.util.ArrayList<>();
        for (int i = 0; i < stands.size(); i++)
            idx.add(i);
        // The seed comes from the level's own random source, so each reset gives a new order.
        // Storing the result in Data is what keeps all players on the same four stands.
        Collections.shuffle(idx, new Random(l.m_213780_().m_188505_()));
        // Requires at least four stands. With fewer, idx.get throws before anything is saved or
        // written to blocks.
        d.keys = new int[] { idx.get(0), idx.get(1), idx.get(2), idx.get(3) };
        d.open = false;
        d.init = true;
        // Marks the data dirty so the new choice is written to disk.
        d.m_77762_();
        Set<Integer> sel = new HashSet<>();
        for (int k : d.keys)
            sel.add(k);
        for (int i = 0; i < stands.size(); i++) {
            BlockPos p = stands.get(i);
            BlockState st = l.m_8055_(p);
            // Positions that no longer hold a KeyStandBlock are skipped. Their index can still be
            // chosen, which leaves fewer than four visible keys.
            if (st.m_60734_() instanceof KeyStandBlock)
                l.m_7731_(p, st.m_61124_(KeyStandBlock.HAS_KEY, sel.contains(i)), 3);
        }
        setShutter(l, false);
    }

    /** Kepenk bloklarını açarken havaya, kapatırken boş yerleri kepenk bloğuna çevir. */
    private static void setShutter(ServerLevel l, boolean open) {
        // Covers a 3-wide (z -1..1) by 4-high (y 21..24) wall at x=50, twelve blocks in total.
        for (int z = -1; z <= 1; z++)
            for (int y = 21; y <= 24; y++) {
                BlockPos p = new BlockPos(50, y, z);
                if (open) {
                    // Opening removes only shutter blocks and closing fills only air, so any other
                    // block in the wall area is left as it is.
                    if (l.m_8055_(p).m_60713_(SkinStealerMod.KEY_SHUTTER.get()))
                        l.m_7731_(p, Blocks.f_50016_.m_49966_(), 3); // hava
                } else if (l.m_8055_(p).m_60795_()) l.m_7731_(p, SkinStealerMod.KEY_SHUTTER.get().m_49966_(), 3);
            }
    }

    /** Kepenği aç + ses + seviyedeki tüm oyunculara "KEPENK AÇILDI" başlığı. */
    public static void openShutter(ServerLevel l) {
        Data d = data(l);
        d.open = true;
        d.m_77762_();
        setShutter(l, true);
        l.m_5594_(null, new BlockPos(50, 22, 0), SoundEvents.f_12312_, net.minecraft.sounds.SoundSource.BLOCKS, 2.0F, 0.5F);
        l.m_5594_(null, new BlockPos(50, 22, 0), SoundEvents.f_12056_, net.minecraft.sounds.SoundSource.BLOCKS, 2.0F, 0.6F);
        for (ServerPlayer p : l.m_6907_()) {
            // Fade in 8 ticks, stay 50, fade out 15. The subtitle is sent before the title so it
            // is already set when the title appears.
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 50, 15));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    net.minecraft.network.chat.Component.m_237113_("§7Çıkış odasına gir")));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    net.minecraft.network.chat.Component.m_237113_("§a§lKEPENK AÇILDI")));
        }
    }

    /** Otoparktan çıkınca oyuncunun üzerindeki otopark anahtarlarını sil. */
    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only leaving the parking dimension matters. Entering it, or moving between other
        // dimensions, keeps the keys.
        if (event.getFrom() != SolreraLevel.PARKING.dimension) return;
        // Yalnızca otopark anahtarları silinir; envanterin geri kalanı kalır.
        for (ItemStack st : event.getEntity().m_150109_().f_35974_) {
            // Setting the count to zero empties the stack in place. Only the two stack lists
            // scanned here are cleared.
            if (st.m_150930_(SkinStealerMod.PARKING_KEY.get())) st.m_41764_(0);
        }
        for (ItemStack st : event.getEntity().m_150109_().f_35976_) {
            if (st.m_150930_(SkinStealerMod.PARKING_KEY.get())) st.m_41764_(0);
        }
    }

    /** Otoparkta başka oyuncular varken çıkan oyuncunun anahtarları yere düşer. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer p)) return;
        if (SolreraLevel.of(p.m_9236_()) != SolreraLevel.PARKING) return;
        // Yalnizca BASKA oyuncular varken anahtarlar duser.
        boolean others = false;
        for (net.minecraft.world.entity.player.Player o : p.m_9236_().m_6907_())
            if (o != p) others = true;
        // When the player was alone, the keys stay with them.
        if (!others) return;
        for (List<ItemStack> inv : List.of(p.m_150109_().f_35974_, p.m_150109_().f_35976_)) {
            for (int i = 0; i < inv.size(); i++) {
                if (inv.get(i).m_150930_(SkinStealerMod.PARKING_KEY.get())) {
                    // A copy is dropped before the slot is emptied, because the original stack is
                    // replaced by the empty stack on the next line.
                    p.m_7197_(inv.get(i).m_41777_(), false, false);
                    inv.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Öz-test: masa sayısı, anahtarlı masa sayısı, kepenk döngüsü ve çıkış bloğu. */
    public static String selfTest(ServerLevel l) {
        int stands = 0;
        for (BlockPos p : ParkingLayout.keyStands())
            if (l.m_8055_(p).m_60734_() instanceof KeyStandBlock) stands++;
        // Calls reset, so running the test rerolls the live keys and closes the shutter for
        // everyone in the level.
        reset(l);
        int withKey = 0;
        for (BlockPos p : ParkingLayout.keyStands()) {
            BlockState st = l.m_8055_(p);
            if (st.m_60734_() instanceof KeyStandBlock && st.m_61143_(KeyStandBlock.HAS_KEY)) withKey++;
        }
        // (50,22,0) sits inside the shutter wall, so it shows the state after reset closed it and
        // after the open call.
        BlockPos sh = new BlockPos(50, 22, 0);
        boolean closed = l.m_8055_(sh).m_60713_(SkinStealerMod.KEY_SHUTTER.get());
        setShutter(l, true);
        boolean opened = l.m_8055_(sh).m_60795_();
        // Closes the shutter again, so the test always leaves the level with the shutter shut and
        // newly rolled keys.
        setShutter(l, false);
        boolean exit = l.m_8055_(ParkingLayout.EXIT).m_60713_(SkinStealerMod.LEVEL_EXIT.get());
        return "masa=" + stands + "/" + ParkingLayout.keyStands().size()
                + " anahtarli=" + withKey + " kepenkKapali=" + closed + " acildi=" + opened + " cikis=" + exit;
    }
}
