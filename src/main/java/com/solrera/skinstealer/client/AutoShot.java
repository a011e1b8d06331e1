/*
 * Runs an unattended screenshot tour from the client tick, and only when the ss.autoshot system
 * property is true. While index is -1, each END tick first walks the menus state machine through
 * six menu captures. It then opens the "autoshot" world once a title screen is showing, and builds
 * the step list after more than 100 ticks with a player, server and level present. Each Step then
 * runs in two phases: phase 0 resets sanity, removes two effects and runs the step's server action
 * on the integrated server thread and its client action on the client; phase 1 counts the step's
 * delay and saves a screenshot named after it. All progress lives in static counters carried
 * between ticks, and once every step is captured the game is closed.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.client.gui.SolreraTitleScreen;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.LevelManager;
import com.solrera.skinstealer.nightmare.NightmareHandler;
import com.solrera.skinstealer.sanity.SanityManager;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Otomatik ekran görüntüsü turu; {@code -Dss.autoshot=true} ile açılır.
 * Önce menü karelerini alır, sonra "autoshot" dünyasını yükleyip her adım için bir kare çeker
 * ve sonunda oyunu kapatır.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class AutoShot {
    private AutoShot() {}

    /**
     * Read once at class load through Boolean.getBoolean, so the property must be set when the JVM
     * starts; while it is false, onTick returns at once and nothing else in the class runs.
     */
    private static final boolean ON = Boolean.getBoolean("ss.autoshot");

    /** {@code server}: oyuncu üstünde işlem. {@code delay}: kareden önce beklenecek tick.
     *  {@code client}: istemci tarafı işlem (tıklama vb.). {@code hud}: HUD kadrajda görünsün mü. */
    private record Step(String name, Consumer<ServerPlayer> server, int delay, Runnable client, boolean hud) {}

    /**
     * Filled by build() exactly once, on the tick index moves from -1 to 0, and then walked
     * strictly in insertion order.
     */
    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * -1 means the menu and world-loading stage, 0 up to STEPS.size()-1 selects the current step,
     * and any larger value means every capture is done and the game is closing.
     */
    private static int index = -1;
    /**
     * Shared by three counts: ticks after the world is ready (must pass 100), ticks of a step's
     * phase 1 (up to its delay), and ticks before closing.
     */
    private static int timer = 0;
    /**
     * 0 means the current step has not started yet, and 1 means its actions have run and it is
     * waiting for its delay before the capture.
     */
    private static int phase = 0;
    /**
     * Set once the world open is requested, so neither the menu branch nor the world-opening
     * branch in onTick fires again.
     */
    private static boolean loading = false;

    /**
     * Resolves the server level for the SolreraLevel's dimension key on the given server.
     */
    private static ServerLevel lvl(MinecraftServer s, SolreraLevel l) {
        return s.m_129880_(l.dimension);
    }

    private static void tp(ServerPlayer p, SolreraLevel l, double x, double y, double z, float yaw, float pitch) {
        // The target level is compared by identity with the player's current level, and
        // LevelManager.enter runs first only when they differ, entering from the player's present
        // block position.
        ServerLevel target = lvl(p.f_8924_, l);
        if (p.m_9236_() != target) LevelManager.enter(p, l, p.m_20183_());
        p.m_8999_(target, x, y, z, yaw, pitch);
        p.m_146922_(yaw);
        p.m_146926_(pitch);
        p.m_5616_(yaw);
    }

    /** Hareketsiz, kalıcı bir mob yerleştirir. */
    private static Mob spawn(ServerPlayer p, EntityType<? extends Mob> type, double x, double y, double z, float yaw) {
        Mob m = type.m_20615_(p.m_284548_());
        // The factory call can return null, and callers of spawn must then handle the null return.
        if (m == null) return null;
        m.m_7678_(x, y, z, yaw, 0);
        m.m_5616_(yaw);
        m.m_5618_(yaw);
        m.m_21557_(true);
        m.m_21530_();
        // The mob is added to the level only after position, rotation and the two flag calls, so
        // it never shows up at a default spot.
        p.m_284548_().m_7967_(m);
        return m;
    }

    /** Oyuncunun 96 blok çevresindeki Solrera canavarlarını kaldırır. */
    private static void clearMobs(ServerPlayer p) {
        // The query box is the player's box grown by 96 in every direction, and every
        // SolreraMonster inside it is removed, whoever spawned it.
        for (SolreraMonster e : p.m_284548_().m_45976_(SolreraMonster.class, p.m_20191_().m_82400_(96))) e.m_146870_();
    }

    /** Oyun saatini ayarlar. */
    private static void setGameTime(ServerPlayer p, long t) {
        // Nothing happens unless the server's save data is a PrimaryLevelData.
        if (p.f_8924_.m_129910_().m_5996_() instanceof PrimaryLevelData d) d.m_6253_(t);
    }

    // ─── SAHNELER — sırayla çekilir ───────────────
    private static void build() {
        // Kabus evresi: sonlar verilir, hayatta kalma modunda kabus başlar.
        STEPS.add(new Step("01_kabus", p -> {
            // All four ending advancements are granted before the nightmare starts, so the frame
            // taken 30 ticks later shows the state with every ending earned.
            for (String a : new String[]{"lord_of_nightmares", "bottom_of_the_stairs", "pink_house", "empty_city"})
                ModAdvancements.grant(p, a);
            p.m_143403_(GameType.SURVIVAL);
            p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 2000, 4));
            NightmareHandler.startNightmareStage(p, 12);
        }, 30, null, true));

        // Oyuncunun yanındaki masaya tıklanır.
        STEPS.add(new Step("02_masa_tikla", p -> {}, 15, () -> {
            Minecraft mc = Minecraft.m_91087_();
            // The clicked block is offset (-3, 0, +2) from the local player's block, and the hit
            // point sits 0.4 above the value built from it, on the UP face. For example, a player
            // at block (10, 64, 5) clicks block (7, 64, 7).
            BlockPos t = mc.f_91074_.m_20183_().m_7918_(-3, 0, 2);
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(t).m_82520_(0, 0.4, 0), Direction.UP, t, false);
            mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND, hit);
        }, true));

        // Biletin gelip gelmediği ve eksik sonlar loglanır, kabus bitirilir.
        STEPS.add(new Step("03_bilet_kontrol", p -> {
            // Logs whether the inventory holds an arcade ticket, which tells whether step 02's
            // click gave one, and which endings NightmareHandler still counts as missing; only
            // after that does forceEnd(false) stop the nightmare.
            LogUtils.getLogger().info("AUTOSHOT tiklama_bilet={} eksik={}",
                    p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.ARCADE_TICKET.get())),
                    NightmareHandler.missingEndings(p));
            NightmareHandler.forceEnd(p, false);
        }, 60, null, true));

        // Sends "ss son3999" through the server's command dispatcher, using a source built from
        // the player with argument 4.
        STEPS.add(new Step("04_son3999_komut",
                p -> p.f_8924_.m_129892_().m_230957_(p.m_20203_().m_81325_(4), "ss son3999"), 40, null, true));

        // Bakılan bloğa tıklanır.
        STEPS.add(new Step("05_meg_tikla", p -> {}, 30, () -> {
            Minecraft mc = Minecraft.m_91087_();
            // The click and the log happen only if the client's current hit result is a block hit;
            // otherwise the step just waits 30 ticks and captures.
            if (mc.f_91077_ instanceof BlockHitResult bh) {
                LogUtils.getLogger().info("AUTOSHOT bakilan={}", mc.f_91073_.m_8055_(bh.m_82425_()));
                mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND, bh);
            }
        }, true));

        // onTick closes open screens in phase 0 except for steps whose name starts with "06", so a
        // screen opened by an earlier step stays in this last frame.
        STEPS.add(new Step("06_sinematik", p -> p.m_143403_(GameType.CREATIVE), 60, null, true));
    }

    /**
     * 0 means not started, 1 to 3 mean a menu screen is waiting for its capture, 4 and 5 mean the
     * two title-screen captures, and 6 means all menu frames are done.
     */
    private static int menu = 0;
    private static int menuTimer = 0;

    /** Menü kareleri: dünyalar, oluştur, çok oyunculu, sonra iki ana menü karesi. Sürüyorsa true. */
    private static boolean menus(Minecraft mc) {
        if (menu >= 6) return false;
        // yükleme katmanı açıkken bekle
        if (mc.m_91265_() != null) return true;
        menuTimer++;
        if (menu == 0) {
            // menu 0 takes a single tick: it sizes the window, opens the world list over the
            // current screen and starts the count for capture 00a.
            mc.m_91268_().m_166447_(1280, 720);
            mc.m_91152_(new SelectWorldScreen(mc.f_91080_));
            menu = 1;
            menuTimer = 0;
        } else if (menu >= 4) {
            // Waits 150 ticks before the first title capture (suffix d) and 110 before the second
            // (suffix e); after the second, menu reaches 6 and the next call returns false.
            if (menuTimer == (menu == 4 ? 150 : 110)) {
                Screenshot.m_92295_(mc.f_91069_, "autoshot_00" + (menu == 4 ? "d" : "e") + "_menu_ana.png",
                        mc.m_91385_(), msg -> {});
                menu++;
                menuTimer = 0;
            }
        } else if (menuTimer == 60) {
            // Menus 1 to 3 are captured 60 ticks after they open. For example, menu 1 at tick 60
            // saves autoshot_00a_menu_dunyalar.png and then opens world creation; menu 2 opens
            // multiplayer and menu 3 returns to the title screen.
            String n = menu == 1 ? "00a_menu_dunyalar" : menu == 2 ? "00b_menu_olustur" : "00c_menu_cok_oyunculu";
            Screenshot.m_92295_(mc.f_91069_, "autoshot_" + n + ".png", mc.m_91385_(), msg -> {});
            LogUtils.getLogger().info("AUTOSHOT {}", n);
            if (menu == 1) CreateWorldScreen.m_232896_(mc, new SolreraTitleScreen());
            else if (menu == 2) mc.m_91152_(new JoinMultiplayerScreen(new SolreraTitleScreen()));
            else mc.m_91152_(new SolreraTitleScreen());
            menu++;
            menuTimer = 0;
        }
        return true;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each client tick advances the tour at most once.
        if (!ON || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (index < 0) {
            // menus is entered only before loading starts and while captures remain, and only once
            // it has started or a title screen is showing; while it reports work left, the tick
            // ends here.
            if (!loading && menu < 6 && (menu > 0 || mc.f_91080_ instanceof TitleScreen
                    || mc.f_91080_ instanceof SolreraTitleScreen) && menus(mc)) return;
            // menülerden sonra "autoshot" dünyasını aç
            if ((mc.f_91080_ instanceof TitleScreen || mc.f_91080_ instanceof SolreraTitleScreen) && !loading) {
                loading = true;
                mc.m_91268_().m_166447_(1280, 720);
                mc.m_231466_().m_233133_(mc.f_91080_, "autoshot");
            }
            // dünya açıldıktan 100 tick sonra adımlara başla
            if (mc.f_91074_ != null && mc.m_91092_() != null && mc.f_91073_ != null && ++timer > 100) {
                index = 0;
                timer = 0;
                phase = 0;
                build();
                MinecraftServer srv = mc.m_91092_();
                srv.execute(() -> {
                    // get(0) takes the first entry of the server's player list, so at least one
                    // player must be listed when this runs.
                    ServerPlayer p = srv.m_6846_().m_11314_().get(0);
                    p.m_143403_(GameType.CREATIVE);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 1000000, 0, false, false));
                });
            }
            return;
        }
        // tüm adımlar bitti: kısa bir beklemeden sonra oyunu kapat
        if (index >= STEPS.size()) {
            if (++timer > 20) mc.m_91395_();
            return;
        }
        mc.f_91066_.f_92126_ = false;
        // Closes a pause screen on every tick so the tour is not halted while the window is in the
        // background.
        if (mc.f_91080_ instanceof PauseScreen) mc.m_91152_(null);
        Step st = STEPS.get(index);
        MinecraftServer srv = mc.m_91092_();
        // Without an integrated server the current step simply waits; index, phase and timer stay
        // as they are.
        if (srv == null) return;
        if (phase == 0) {
            if (mc.f_91080_ != null && !st.name().startsWith("06")) mc.m_91152_(null);
            mc.f_91066_.f_92062_ = !st.hud();
            // The server action is queued for the server thread, while the client action below
            // runs right away on this thread, so the code sets no order between the two.
            srv.execute(() -> {
                try {
                    ServerPlayer pl = srv.m_6846_().m_11314_().get(0);
                    SanityManager.setSanity(pl, 100.0F);
                    pl.m_21195_(MobEffects.f_216964_);
                    pl.m_21195_(MobEffects.f_19610_);
                    st.server().accept(pl);
                } catch (Throwable t) {
                    LogUtils.getLogger().error("AUTOSHOT adim hatasi {}", st.name(), t);
                }
            });
            if (st.client() != null) st.client().run();
            phase = 1;
            timer = 0;
            return;
        }
        // The capture comes on the tick where ++timer reaches delay. For example, delay 30 gives
        // the shot on the 30th tick after phase 0, and then the next step starts on the following
        // tick.
        if (phase == 1 && ++timer >= st.delay()) {
            Screenshot.m_92295_(mc.f_91069_, "autoshot_" + st.name() + ".png", mc.m_91385_(), msg -> {});
            LogUtils.getLogger().info("AUTOSHOT {}", st.name());
            index++;
            phase = 0;
            timer = 0;
        }
    }
}
