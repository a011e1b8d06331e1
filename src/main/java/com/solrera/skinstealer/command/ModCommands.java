/*
 * Registers the mod's Brigadier command tree under two roots, /skinstealer and /ss, and implements
 * every handler it calls. The guide, costume and command-list entries are attached directly to
 * each root. Every other subcommand is built once by build, and its top-level children are copied
 * under both roots behind a permission-2 check. Most handlers take an optional player selector
 * through withTargets and otherwise use the executing player, then loop over the targets, act
 * through other managers or send network packets, and report with ok or fail. Progress lives as
 * SS_-prefixed keys in each player's persistent NBT; status reads these keys, and the skip, reset
 * and arena handlers write them.
 */
package com.solrera.skinstealer.command;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.entity.Jumpscares;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.morph.MorphManager;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.JumpscarePacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.SmilerFlashPacket;
import com.solrera.skinstealer.network.WatchJumpscarePacket;
import com.solrera.skinstealer.nightmare.NightmareHandler;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;
import com.solrera.skinstealer.stalker.StalkerDirector;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deri Hırsızı komutları (/skinstealer, /ss): rehber ve kostüm herkese açıktır;
 * kabus, seviye, çağırma, eşya verme gibi test komutları yetki seviyesi 2 (OP)
 * gerektirir.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class ModCommands {
    /**
     * Ordered nightmare names, where position i is stage i. The length bounds the "kabus git"
     * number argument (1 to length), caps the stage shown by status, and is the value
     * skipNightmares writes. The "<1-13>" range in help is typed by hand, so it must be edited
     * whenever entries are added or removed.
     */
    private static final String[] NIGHTMARE_NAMES = {"Seviye 0 - Sarı Odalar", "Seviye 1 - Otopark",
            "Seviye 94 - Tepeler", "Frutiger Aero - Teraslar", "Seviye 2 - Borulu Koridorlar",
            "Level Fun =) - Parti Salonu", "Seviye 37 - Havuz Odaları", "Seviye ! - Run For Your Life",
            "Terk Edilmiş Ofis", "Pembe Ev", "The Hub - Kapılar Salonu", "Çimenli Odalar",
            "Seviye 3999 - Atari Salonu"};

    /**
     * Forge calls this when commands are registered. It builds the shared core once and then
     * creates one separate literal tree per root name, so /skinstealer and /ss behave the same and
     * neither redirects to the other.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // /ss yardım herkese açıktır; çekirdek komutlar her iki köke OP şartıyla bağlanır.
        com.mojang.brigadier.tree.LiteralCommandNode<CommandSourceStack> core = build("skinstealer").build();
        // The core's own literal name is never registered. Only its children are reused, so the
        // argument passed to build has no effect on what players type.
        for (String root : new String[]{"skinstealer", "ss"}) {
            // Entries attached here carry no requirement, so any player can open the guide or the
            // costume menu. "komutlar" prints the full text list and is the only one of these
            // gated to permission 2.
            LiteralArgumentBuilder<CommandSourceStack> b = Commands.literal(root)
                    .executes(ModCommands::openGuide)
                    .then(Commands.literal("yardım").executes(ModCommands::openGuide))
                    .then(Commands.literal("yardim").executes(ModCommands::openGuide))
                    .then(Commands.literal("rehber").executes(ModCommands::openGuide))
                    .then(costumeNode("kostum"))
                    .then(costumeNode("kostüm"))
                    .then(Commands.literal("komutlar").requires(s -> s.hasPermission(2)).executes(ModCommands::help));
            // opOnly rebuilds each core child with the permission check on the new top-level node.
            // The nodes below it are shared by both roots, and Brigadier checks a node's
            // requirement before descending into it, so they stay out of reach without permission
            // 2.
            for (com.mojang.brigadier.tree.CommandNode<CommandSourceStack> child : core.getChildren())
                b.then(opOnly(child));
            d.register(b);
        }
    }

    /** Kostüm seçim/denetim düğümü; tüm oyuncular kullanabilir. */
    private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> costumeNode(String name) {
        // Bare "kostum" opens the costume menu for the caller. getPlayerOrException makes it fail
        // for the console or any other non-player source.
        return Commands.literal(name).executes(c -> {
            com.solrera.skinstealer.costume.CostumeManager.openMenu(c.getSource().getPlayerOrException());
            return 1;
        }).then(Commands.argument("numara", IntegerArgumentType.integer(0, com.solrera.skinstealer.costume.CostumeManager.COUNT))
                .executes(c -> {
                    // The argument runs from 0 to CostumeManager.COUNT and is one-based. 0 means
                    // no costume and is passed on as -1. A value of 3 becomes set(p, 2) and
                    // reports NAMES[2] followed by " Tulum".
                    int n = IntegerArgumentType.getInteger(c, "numara");
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    com.solrera.skinstealer.costume.CostumeManager.set(p, n - 1);
                    // The broadcast flag is false, so only the caller sees this feedback, unlike
                    // ok, which also notifies other operators.
                    c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                            "§e[Deri Hırsızı] §7Kostüm: §f" + (n == 0 ? "kostümsüz"
                                    : com.solrera.skinstealer.costume.CostumeManager.NAMES[n - 1] + " Tulum")), false);
                    return 1;
                }));
    }

    /** Sinematik önizleme düğümü; ilerleme verisi değişmez. */
    private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> cinematicNode() {
        // Preview-only node: each subcommand just sends a packet to the targets and writes no
        // saved data.
        com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> b = Commands.literal("sinematik");
        // Each row pairs a literal name with the FxPacket kind sent for it, and the packet's
        // second argument is always 0 here. A new cinematic that plays through FxPacket only needs
        // another row.
        Object[][] kayitlar = {
                {"frontrooms", 11},
                {"pembeev", 8},
                {"bos_sehir", 10},
                {"merdiven", 2},
                {"jenerik", 12}};
        for (Object[] e : kayitlar) {
            // The row values are unboxed into per-iteration locals. The lambda captures these
            // locals, so every literal keeps its own kind and name.
            int kind = (int) e[1];
            String ad = (String) e[0];
            b.then(withTargets(Commands.literal(ad), (c, players) -> {
                for (ServerPlayer p : players) NetworkHandler.sendToPlayer(new FxPacket(kind, 0), p);
                ok(c, "Sinematik oynatılıyor (" + ad + "): " + players.size() + " oyuncu");
                return players.size();
            }));
        }
        // The two finale previews use FinalePacket instead and differ only in its flag: false for
        // "final", true for "gercek_final".
        b.then(withTargets(Commands.literal("final"), (c, players) -> {
            for (ServerPlayer p : players) NetworkHandler.sendToPlayer(new com.solrera.skinstealer.network.FinalePacket(false), p);
            ok(c, "Final sinematiği oynatılıyor: " + players.size() + " oyuncu");
            return players.size();
        }));
        b.then(withTargets(Commands.literal("gercek_final"), (c, players) -> {
            for (ServerPlayer p : players) NetworkHandler.sendToPlayer(new com.solrera.skinstealer.network.FinalePacket(true), p);
            ok(c, "Son kaçış sinematiği oynatılıyor: " + players.size() + " oyuncu");
            return players.size();
        }));
        // build attaches this builder under the core tree, so all of these previews also require
        // permission 2.
        return b;
    }

    /** Çekirdek komutu OP (seviye 2) şartıyla kopyalar. */
    private static LiteralArgumentBuilder<CommandSourceStack> opOnly(com.mojang.brigadier.tree.CommandNode<CommandSourceStack> n) {
        // Only the name, the command and the children are carried over. The new literal always
        // gets the permission-2 requirement in place of whatever requirement the source node had.
        LiteralArgumentBuilder<CommandSourceStack> a = Commands.literal(n.getName())
                .requires(s -> s.hasPermission(2));
        // Grouping literals such as "kabus" or "cagir" have no command of their own, so executes
        // is skipped and Brigadier reports the bare literal as incomplete.
        if (n.getCommand() != null) a.executes(n.getCommand());
        // Children are attached as the same node instances rather than copies, so a change to a
        // subtree in build reaches both roots.
        for (com.mojang.brigadier.tree.CommandNode<CommandSourceStack> ch : n.getChildren()) a.then(ch);
        return a;
    }

    /**
     * A player receives OpenGuidePacket and the command returns 1. Any other source, such as the
     * server console, gets the text list from help instead, which also returns 1.
     */
    private static int openGuide(CommandContext<CommandSourceStack> c) {
        if (c.getSource().getEntity() instanceof ServerPlayer p) {
            NetworkHandler.sendToPlayer(new com.solrera.skinstealer.network.OpenGuidePacket(), p);
            return 1;
        }
        return help(c);
    }

    /** Yeni oyuncuya tek mesajlık, kalıcı bir uyarı verir (yalnız bir kez). */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onFirstLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled; any other entity type returns early.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        net.minecraft.nbt.CompoundTag root = p.getPersistentData();
        // getCompound returns a new empty tag when the key is absent. On a first login the edited
        // tag therefore exists only locally until the put below stores it back; without that put
        // the flag would be lost and the hint would show on every login.
        net.minecraft.nbt.CompoundTag persisted = root.getCompound("PlayerPersisted");
        // The flag sits inside the "PlayerPersisted" sub-tag, while this class keeps its SS_
        // progress keys at the top level of the persistent data. resetAll therefore never removes
        // it, and the hint appears once per player.
        if (persisted.getBoolean("SS_GuideHint")) return;
        persisted.putBoolean("SS_GuideHint", true);
        root.put("PlayerPersisted", persisted);
        p.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                "§6[Deri Hırsızı] §7Modda neler var, nasıl elde edilir? §e/ss yardim§7 yazarak rehberi aç."));
    }

    /**
     * Works like Brigadier's Command but also receives the resolved target list. Declaring
     * CommandSyntaxException lets handlers call getPlayerOrException or selector getters without
     * catching.
     */
    private interface PlayerAction {
        int run(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) throws com.mojang.brigadier.exceptions.CommandSyntaxException;
    }

    /**
     * Adds two execution paths to node. With no argument, the action gets a one-element list
     * holding the executing player, which throws for non-player sources. With an "oyuncular"
     * selector, it gets every matched player. The node is returned still open, so callers can
     * chain further subcommands after it, as "donus" and "smiler" do.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> withTargets(LiteralArgumentBuilder<CommandSourceStack> node,
                                                                          PlayerAction action) {
        return node
                .executes(c -> action.run(c, Collections.singletonList(c.getSource().getPlayerOrException())))
                .then(Commands.argument("oyuncular", EntityArgument.players())
                        .executes(c -> action.run(c, EntityArgument.getPlayers(c, "oyuncular"))));
    }

    // ------------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> build(String root) {
        // Builds every permission-gated subcommand under a root literal that is discarded, since
        // register reads only its children. Argument names such as "numara", "oyuncular",
        // "kurban", "mesaj" and "deger" must match the names the handlers read back. "kabus git"
        // accepts 1 to NIGHTMARE_NAMES.length, and its "liste" branch ignores the targets. Bare
        // "donus" toggles morphing by passing null, while "ac" and "kapat" force it on or off.
        // "akil ayarla" takes 0 to 100, and "akil ekle" takes -100 to 100.
        LiteralArgumentBuilder<CommandSourceStack> literal = Commands.literal(root)
                .then(withTargets(Commands.literal("durum"), ModCommands::status))
                .then(withTargets(Commands.literal("son3999"), (c, players) -> {
                    // Counts only players for whom startFinalRoom returns true.
                    int n = 0;
                    for (ServerPlayer p : players)
                        if (com.solrera.skinstealer.nightmare.NightmareHandler.startFinalRoom(p)) n++;
                    // When no target qualifies, the command returns 0 through fail; the shown text
                    // assumes the cause is an ongoing nightmare.
                    if (n == 0) return fail(c, "Oyuncu zaten bir kabusta. Önce §e/ss kabus bitir§c kullan.");
                    ok(c, n + " oyuncu Seviye 3999 gizli odasına gönderildi. Büyük mavi makineye sağ tıklayın.");
                    return n;
                }))
                .then(Commands.literal("kabus")
                        .then(Commands.literal("git")
                                .then(withTargets(Commands.literal("liste"),
                                        (c, players) -> listNightmares(c)))
                                .then(Commands.argument("numara", IntegerArgumentType.integer(1, NIGHTMARE_NAMES.length))
                                        .executes(c -> goNightmare(c, Collections.singletonList(c.getSource().getPlayerOrException())))
                                        .then(Commands.argument("oyuncular", EntityArgument.players())
                                                .executes(c -> goNightmare(c, EntityArgument.getPlayers(c, "oyuncular"))))))
                        .then(withTargets(Commands.literal("atla"), ModCommands::skipNightmares))
                        .then(withTargets(Commands.literal("bitir"), (c, p) -> endNightmares(c, p, false)))
                        .then(withTargets(Commands.literal("yakalan"), (c, p) -> endNightmares(c, p, true)))
                        .then(withTargets(Commands.literal("sifirla"), ModCommands::resetNightmares)))
                .then(Commands.literal("boss")
                        .then(withTargets(Commands.literal("arena"), ModCommands::bossArena))
                        .then(Commands.literal("cagir").executes(ModCommands::spawnBoss)))
                .then(Commands.literal("cagir")
                        .then(Commands.literal("canavar")
                                .executes(c -> spawnMonster(c, false)))
                        .then(Commands.literal("avci")
                                .executes(c -> spawnMonster(c, true)))
                        .then(Commands.literal("kilikli")
                                .then(Commands.argument("kurban", EntityArgument.player())
                                        .executes(c -> spawnDisguised(c, false))
                                        .then(Commands.literal("animasyonlu")
                                                .executes(c -> spawnDisguised(c, true)))))
                        .then(withTargets(Commands.literal("hayalet"), ModCommands::spawnApparition)))
                .then(Commands.literal("temizle").executes(ModCommands::clearAll))
                .then(Commands.literal("konus")
                        .then(Commands.argument("mesaj", StringArgumentType.greedyString())
                                .executes(ModCommands::speak)))
                .then(withTargets(Commands.literal("donus"), (c, p) -> morph(c, p, null))
                        .then(Commands.literal("ac").then(withTargets(Commands.literal("hedef"), (c, p) -> morph(c, p, true)))
                                .executes(c -> morph(c, self(c), true)))
                        .then(Commands.literal("kapat").then(withTargets(Commands.literal("hedef"), (c, p) -> morph(c, p, false)))
                                .executes(c -> morph(c, self(c), false)))
                        .then(formNode()))
                .then(Commands.literal("akil")
                        .then(Commands.literal("ayarla")
                                .then(Commands.argument("deger", FloatArgumentType.floatArg(0, 100))
                                        .executes(c -> sanity(c, self(c), true))
                                        .then(Commands.argument("oyuncular", EntityArgument.players())
                                                .executes(c -> sanity(c, EntityArgument.getPlayers(c, "oyuncular"), true)))))
                        .then(Commands.literal("ekle")
                                .then(Commands.argument("deger", FloatArgumentType.floatArg(-100, 100))
                                        .executes(c -> sanity(c, self(c), false))
                                        .then(Commands.argument("oyuncular", EntityArgument.players())
                                                .executes(c -> sanity(c, EntityArgument.getPlayers(c, "oyuncular"), false))))))
                .then(withTargets(Commands.literal("smiler"), (c, p) -> smiler(c, p, false))
                        .then(withTargets(Commands.literal("merkez"), (c, p) -> smiler(c, p, true))))
                .then(jumpscareNode())
                .then(screamNode())
                .then(withTargets(Commands.literal("gunluk"), ModCommands::giveJournal))
                .then(withTargets(Commands.literal("kit"), ModCommands::giveKit))
                .then(withTargets(Commands.literal("sifirla"), ModCommands::resetAll))
                .then(cinematicNode())
                .then(Commands.literal("gece").executes(c -> l94(c, "gece")))
                .then(Commands.literal("gunduz").executes(c -> l94(c, "gunduz")))
                .then(Commands.literal("gunbatimi").executes(c -> l94(c, "gunbatimi")))
                .then(levelNode());
        // Both a top-level "sifirla" (resetAll) and "kabus sifirla" (resetNightmares) exist. The
        // first clears far more state than the second.
        return literal;
    }

    /** Seviyeler: /ss seviye <ad> [oyuncular] — dizin, SolreraLevel.byIndex konumudur; null olanlar atlanır. */
    private static final String[] LEVEL_ARGS = {
            "lobi", "fun", "havuz", "otopark", "ofis", "banliyo", "magara", null, "kutuphane", "hareket", null, null,
            null, null, null, "aero", "playland"
    };

    /**
     * Builds "seviye" in four steps: one literal per non-null LEVEL_ARGS entry, the extra named
     * levels, then the stairwell, completion and exit helpers.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> levelNode() {
        LiteralArgumentBuilder<CommandSourceStack> lit = Commands.literal("seviye");
        // Position i is passed to SolreraLevel.byIndex, so entry 15, "aero", maps to
        // byIndex(15). The level is resolved once at registration and captured by the lambda.
        // Inserting a name in the middle shifts every later mapping.
        for (int i = 0; i < LEVEL_ARGS.length; i++) {
            if (LEVEL_ARGS[i] == null) continue;
            final com.solrera.skinstealer.level.SolreraLevel lvl =
                    com.solrera.skinstealer.level.SolreraLevel.byIndex(i);
            lit.then(withTargets(Commands.literal(LEVEL_ARGS[i]), (c, players) -> {
                for (ServerPlayer p : players)
                    com.solrera.skinstealer.level.LevelManager.enter(p, lvl, p.blockPosition());
                ok(c, lvl.title + " seviyesine gönderildi: " + players.size() + " oyuncu");
                return players.size();
            }));
        }
        // HUB, Pembe Ev ve rüya seviyeleri
        String[][] etc = {
                {"hub", "HUB"}, {"pembeev", "PINK"}, {"ruya_mahalle", "DREAM_SUBURB"},
                {"ruya_koridor", "DREAM_HALLWAY"}, {"ruya_otel", "DREAM_HOTEL"}, {"ruya_tepe", "DREAM_HILL"}};
        // These levels are looked up by enum constant name. If a name in this table has no
        // matching constant, valueOf throws IllegalArgumentException during command registration.
        for (String[] e : etc) {
            com.solrera.skinstealer.level.SolreraLevel lvl2 =
                    com.solrera.skinstealer.level.SolreraLevel.valueOf(e[1]);
            lit.then(withTargets(Commands.literal(e[0]), (c, players) -> {
                for (ServerPlayer p : players) {
                    com.solrera.skinstealer.level.LevelManager.enter(p, lvl2, p.blockPosition());
                    // enter runs first for every level. Only Pink House arrivals are then moved to
                    // the fixed spot (x 40.5, y 21, z 74.5, yaw 180, pitch 0), so that teleport
                    // replaces the position enter used.
                    if (lvl2 == com.solrera.skinstealer.level.SolreraLevel.PINK) {
                        // Pembe Ev: sabit başlangıç noktasına ışınla
                        p.connection.teleport(40.5, 21.0, 74.5, 180f, 0f);
                    }
                }
                ok(c, lvl2.title + " seviyesine gönderildi: " + players.size() + " oyuncu");
                return players.size();
            }));
        }
        // The stairwell has its own manager and takes neither a level value nor a position.
        lit.then(withTargets(Commands.literal("merdiven"), (c, players) -> {
            for (ServerPlayer p : players)
                com.solrera.skinstealer.level.StairwellManager.enter(p);
            ok(c, "Sonsuz Merdiven'e gönderildi: " + players.size() + " oyuncu");
            return players.size();
        }));
        lit.then(withTargets(Commands.literal("tamamla"), (c, players) -> {
            // Tüm seviyeleri kaçılmış say (test kolaylığı)
            for (ServerPlayer p : players) {
                // Applied to every target with no check of their current level or progress.
                com.solrera.skinstealer.level.LevelManager.markAllEscaped(p);
            }
            ok(c, "Tüm seviyeler kaçılmış sayıldı (End portalı açılabilir): "
                    + players.size() + " oyuncu");
            return players.size();
        }));
        lit.then(withTargets(Commands.literal("cik"), (c, players) -> {
            int n = 0;
            for (ServerPlayer p : players) {
                // Players who are not in a Solrera level are skipped and not counted, so the
                // reported number can be lower than the number of players the selector matched.
                if (com.solrera.skinstealer.level.SolreraLevel.isLevel(p.level())) {
                    com.solrera.skinstealer.level.LevelManager.returnToWorld(p);
                    n++;
                }
            }
            // Reports success and returns n even when n is 0, unlike son3999, which fails when
            // nobody qualifies.
            ok(c, n + " oyuncu gerçek dünyaya döndürüldü (başarım verilmeden)");
            return n;
        }));
        return lit;
    }

    /**
     * Moves the shared Level 94 clock for the whole server rather than for one player. "gece"
     * jumps to 6200, "gunbatimi" to 6000, and anything else, including "gunduz", to 0. The same
     * string then selects the matching chat message.
     */
    private static int l94(CommandContext<CommandSourceStack> c, String what) {
        net.minecraft.server.MinecraftServer server = c.getSource().getServer();
        long target = switch (what) {
            case "gece" -> 6200L;
            case "gunbatimi" -> 6000L;
            default -> 0L;             // gunduz / sabah
        };
        com.solrera.skinstealer.level.Level94Clock.jumpTo(server, target);
        String msg = switch (what) {
            case "gece" -> "Seviye 94'te gece oldu. Kuklalar uyanıyor...";
            case "gunbatimi" -> "Seviye 94'te güneş batmaya başladı (10 sn).";
            default -> "Seviye 94'te sabah oldu.";
        };
        ok(c, msg);
        return 1;
    }

    /** /ss jumpscare [tür] — seçilen korkutmayı gösterir; varsayılan "deri". */
    private static final String[] JUMPSCARES = {"deri", "bekci", "kukla", "smiler", "hepsi"};

    /**
     * Bare "jumpscare" plays "deri". One literal is added per built-in name and one per
     * Jumpscares.LABELS entry, and all of them route to jumpscareType with their own name.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> jumpscareNode() {
        LiteralArgumentBuilder<CommandSourceStack> root = withTargets(
                Commands.literal("jumpscare"), (c, players) -> jumpscareType(c, players, "deri"));
        for (String t : JUMPSCARES)
            root.then(withTargets(Commands.literal(t), (c, players) -> jumpscareType(c, players, t)));
        // Jumpscares sınıfındaki türler
        for (String t : Jumpscares.LABELS)
            root.then(withTargets(Commands.literal(t), (c, players) -> jumpscareType(c, players, t)));
        return root;
    }

    /**
     * Chooses the effect per target by name. The four built-ins send their own packets, "hepsi"
     * picks one at random, and any other name is looked up in Jumpscares.LABELS.
     */
    private static int jumpscareType(CommandContext<CommandSourceStack> c,
                                     java.util.Collection<ServerPlayer> players, String type) {
        for (ServerPlayer p : players) {
            switch (type) {
                case "deri" -> NetworkHandler.sendToPlayer(new JumpscarePacket(), p);
                case "kukla" -> NetworkHandler.sendToPlayer(new FxPacket(0, 0), p);
                case "bekci" -> NetworkHandler.sendToPlayer(new WatchJumpscarePacket(), p);
                // Sends the same SmilerFlashPacket(100, true) as "/ss smiler merkez".
                case "smiler" -> NetworkHandler.sendToPlayer(new SmilerFlashPacket(100, true), p);
                case "hepsi" -> {
                    // The pool is rebuilt for each target, so every player gets an independent
                    // pick. With four built-ins and, say, ten labels, each entry has a 1 in 14
                    // chance.
                    java.util.List<String> pool = new java.util.ArrayList<>(
                            java.util.List.of("deri", "bekci", "kukla", "smiler"));
                    pool.addAll(java.util.List.of(Jumpscares.LABELS));
                    String t = pool.get(p.getRandom().nextInt(pool.size()));
                    // A label pick goes through Jumpscares.send with its index. A built-in pick
                    // recurses with a one-player list, which reuses the switch above and also
                    // sends that inner call's own feedback line.
                    int idx = java.util.List.of(Jumpscares.LABELS).indexOf(t);
                    if (idx >= 0) Jumpscares.send(p, idx);
                    else jumpscareType(c, java.util.List.of(p), t);
                }
                default -> {
                    // indexOf returns -1 for a name that is neither built-in nor a label, and the
                    // default skin-stealer jumpscare is sent in that case.
                    int idx = java.util.List.of(Jumpscares.LABELS).indexOf(type);
                    if (idx >= 0) Jumpscares.send(p, idx);
                    else NetworkHandler.sendToPlayer(new JumpscarePacket(), p);
                }
            }
        }
        // Feedback is skipped only when the type is "hepsi" and the target list is empty.
        if (!type.equals("hepsi") || players.size() > 0)
            ok(c, players.size() + " oyuncu korkutuldu (" + type + ").");
        return players.size();
    }

    /** Ses türleri: adı → ses + tonlama. */
    private record Scream(String name, java.util.function.Supplier<net.minecraft.sounds.SoundEvent> sound, float pitch) {}

    /**
     * Sound table for "cigilik". Order matters: entry 0 is the default for the bare command, and
     * "rastgele" picks uniformly by index. Each sound sits in a supplier, so registry objects are
     * only read when a sound plays, not while this static array is built at class load.
     */
    private static final Scream[] SCREAMS = {
            new Scream("deri", () -> ModSounds.SCREAM.get(), 0.95f),
            new Scream("boss", () -> ModSounds.BOSS_ROAR.get(), 0.9f),
            new Scream("fisilti", () -> ModSounds.AMBIENT.get(), 0.8f),
            new Scream("kalp", () -> ModSounds.HEARTBEAT.get(), 0.9f),
            new Scream("smiler", () -> ModSounds.SMILER_GIGGLE.get(), 1.0f),
            new Scream("kapi", () -> ModSounds.KNOCK.get(), 1.0f),
            new Scream("alarm", () -> ModSounds.ALARM.get(), 1.0f),
            new Scream("bekci", () -> net.minecraft.sounds.SoundEvents.f_12363_, 0.55f),
            new Scream("kukla", () -> net.minecraft.sounds.SoundEvents.f_12549_, 0.55f),
            new Scream("bakteri", () -> net.minecraft.sounds.SoundEvents.f_11850_, 0.55f),
            new Scream("sefil", () -> net.minecraft.sounds.SoundEvents.f_12616_, 0.6f),
            new Scream("guve", () -> net.minecraft.sounds.SoundEvents.f_12232_, 0.5f),
            new Scream("dinleyici", () -> net.minecraft.sounds.SoundEvents.f_215769_, 0.8f),
            new Scream("hayalet", () -> net.minecraft.sounds.SoundEvents.f_11922_, 0.6f),
            new Scream("kiz", () -> net.minecraft.sounds.SoundEvents.f_144146_, 1.3f)
    };

    /** /ss cigilik [tür|rastgele] [oyuncular] — arkadan gelen uzak bir çığlık/ses. */
    private static LiteralArgumentBuilder<CommandSourceStack> screamNode() {
        // Bare "cigilik" uses SCREAMS[0], and each entry's name becomes its own literal.
        LiteralArgumentBuilder<CommandSourceStack> root = withTargets(
                Commands.literal("cigilik"), (c, p) -> scream(c, p, SCREAMS[0]));
        for (Scream s : SCREAMS)
            root.then(withTargets(Commands.literal(s.name()), (c, p) -> scream(c, p, s)));
        // The entry is drawn at execution time from the source level's random, so repeated calls
        // can differ.
        root.then(withTargets(Commands.literal("rastgele"), (c, p) -> scream(c, p,
                SCREAMS[c.getSource().getLevel().random.nextInt(SCREAMS.length)])));
        return root;
    }

    /** Sesi yalnız o oyuncuya, bakış yönünün 14 blok gerisinden oynatır. */
    private static int scream(CommandContext<CommandSourceStack> c,
                               java.util.Collection<ServerPlayer> players, Scream s) {
        // Only the horizontal parts of the view vector are used, and they are not renormalised, so
        // the 14-block offset shrinks as the player looks up or down. Facing along +z at z 100,
        // the sound starts at z 86. Looking 60 degrees down places it about 7 blocks back. Looking
        // straight up places it on the player.
        for (ServerPlayer p : players) {
            net.minecraft.world.phys.Vec3 look = p.getViewVector(1.0F);
            net.minecraft.world.phys.Vec3 behind = p.position()
                    .subtract(look.x * 14.0, 0, look.z * 14.0); // 14 blok geride
            // The packet goes only to this player's connection, so no one else hears it. It plays
            // one block above the player's feet height at volume 2.0 in the hostile category, with
            // a seed from the player's random.
            p.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                    net.minecraft.core.Holder.direct(s.sound().get()),
                    net.minecraft.sounds.SoundSource.HOSTILE,
                    behind.x, behind.y + 1.0, behind.z, 2.0f, s.pitch(),
                    p.getRandom().nextLong()));
        }
        ok(c, players.size() + " oyuncunun arkasından bir ses yükseldi (" + s.name() + ").");
        return players.size();
    }

    /** /ss donus form <ad> — moddaki herhangi bir yaratığa dön; "insan" bırakır. */
    private static LiteralArgumentBuilder<CommandSourceStack> formNode() {
        // Each MorphManager.FORMS row is read as {command name, entity id}, and the id is what
        // setForm receives.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("form");
        for (String[] form : com.solrera.skinstealer.morph.MorphManager.FORMS) {
            String name = form[0], id = form[1];
            root.then(withTargets(Commands.literal(name), (c, players) -> setForm(c, players, id, name)));
        }
        // "insan" passes an empty id, and setForm treats an empty id as the return to the player's
        // own skin when choosing its message.
        root.then(withTargets(Commands.literal("insan"), (c, players) -> setForm(c, players, "", "insan")));
        return root;
    }

    /**
     * For each target, the form is applied first and the message sent after. An empty id chooses
     * the "own skin" text. Otherwise underscores in the name become spaces, so a form named "a_b"
     * is shown as "a b".
     */
    private static int setForm(CommandContext<CommandSourceStack> c,
                               java.util.Collection<ServerPlayer> players, String entityId, String name) {
        for (ServerPlayer p : players) {
            com.solrera.skinstealer.morph.MorphManager.setForm(p, entityId);
            p.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    entityId.isEmpty() ? "§a[DÖNÜŞÜM] §fKendi derine geri döndün."
                            : "§5§l[DÖNÜŞÜM] §dArtık bir §f" + name.replace('_', ' ')
                            + "§d gibi görünüyorsun."));
        }
        ok(c, players.size() + " oyuncu dönüştürüldü: " + name);
        return players.size();
    }

    // ------------------------------------------------------------------

    private static List<ServerPlayer> self(CommandContext<CommandSourceStack> c)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Applies the same fallback as the bare path of withTargets, for nodes built without it,
        // such as "donus ac" and the "akil" commands.
        return Collections.singletonList(c.getSource().getPlayerOrException());
    }

    /**
     * Success feedback with the coloured mod prefix. The true flag also sends it to other
     * operators and the server log.
     */
    private static void ok(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal("§6[Deri Hırsızı] §f" + msg), true);
    }

    /**
     * Failure message with a plain prefix. Returning 0 tells Brigadier the command affected
     * nothing, which son3999, goNightmare, endNightmares, bossArena, spawnApparition and speak
     * rely on.
     */
    private static int fail(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().sendFailure(net.minecraft.network.chat.Component.literal("[Deri Hırsızı] " + msg));
        return 0;
    }

    /**
     * Fixed text reference. Its ranges and name lists are typed by hand, so they must be updated
     * whenever NIGHTMARE_NAMES, CostumeManager.COUNT, LEVEL_ARGS, the jumpscare or scream tables,
     * or the command tree change.
     */
    private static int help(CommandContext<CommandSourceStack> c) {
        String[] lines = {
                "§6§l===== DERİ HIRSIZI KOMUTLARI §7(/skinstealer veya /ss) §6§l=====",
                "§e/ss yardım | yardim | rehber §7- Mod rehberini aç (herkes kullanabilir)",
                "§e/ss durum [oyuncu] §7- İlerleme, akıl sağlığı ve durum bilgisi",
                "§e/ss kabus git <1-13> [oyuncu] §7- İstenen kabusa ışınla (§f/ss kabus git liste§7)",
                "§e/ss kabus atla [oyuncu] §7- Tüm kabusları tamamlanmış say, günlüğü ver",
                "§e/ss kabus bitir|yakalan [oyuncu] §7- Süren kabusu kaçarak / yakalanarak bitir",
                "§e/ss kabus sifirla [oyuncu] §7- Kabus ilerlemesini başa al",
                "§e/ss boss arena [oyuncu] §7- Final arenasına götür",
                "§e/ss boss cagir §7- Kabusların Efendisini yanına çağır",
                "§e/ss cagir canavar|avci §7- Pusudaki / avlanan Deri Hırsızı çağır",
                "§e/ss cagir kilikli <kurban> [animasyonlu] §7- Bir oyuncunun kılığında çağır",
                "§e/ss cagir hayalet [oyuncu] §7- Arkada beliren siluet",
                "§e/ss konus <mesaj> §7- En yakın kılıklı Deri Hırsızına yazdır",
                "§e/ss temizle §7- Bu dünyadaki tüm Deri Hırsızlarını sil",
                "§e/ss donus [ac|kapat] [hedef <oyuncu>] §7- Deri Hırsızına dönüş",
                "§e/ss donus form <yaratık|insan> [oyuncu] §7- Moddaki herhangi bir yaratığa dönüş (bekci, kukla, guve, sefil...)",
                "§e/ss akil ayarla|ekle <değer> [oyuncu] §7- Akıl sağlığını değiştir",
                "§e/ss smiler [merkez] [oyuncu] §7- Smiler sanrısı göster",
                "§e/ss jumpscare <tür> [oyuncu] §7- deri, bekci, kukla, smiler, bakteri, partici, tazi, yuzsuz, magara_surungeni, animasyon, dinleyici, otopark_hirsizi, sefil, guve, hepsi",
                "§e/ss cigilik [tür|rastgele] [oyuncu] §7- Arkadan gelen çığlık/ses (deri, boss, bekci, kukla, dinleyici, smiler, kapi...)",
                "§e/ss gunluk|kit [oyuncu] §7- Günlük veya tüm mod eşyaları",
                "§e/ss seviye lobi|fun|havuz|otopark|ofis [oyuncu] §7- Solrera seviyesine gönder",
                "§e/ss seviye banliyo|magara|kutuphane|hareket|aero|playland [oyuncu] §7- Yeni seviyelere gönder",
                "§e/ss seviye hub|pembeev|ruya_mahalle|ruya_koridor|ruya_otel|ruya_tepe [oyuncu] §7- THE HUB, Pembe Ev ve rüya seviyeleri",
                "§e/ss seviye cik [oyuncu] §7- Seviyeden gerçek dünyaya döndür",
                "§e/ss seviye merdiven [oyuncu] §7- Sonsuz Merdiven'e (gizli son) gönder",
                "§e/ss son3999 [oyuncu] §7- Doğrudan Seviye 3999 gizli sonuna (gizli oda) git",
                "§e/ss seviye tamamla [oyuncu] §7- Tüm seviyeleri kaçılmış say (End portalı açılır)",
                "§e/ss gece | gunbatimi | gunduz §7- Seviye 94'te saati hemen değiştir",
                "§e/ss sinematik frontrooms|pembeev|bos_sehir|merdiven|final|gercek_final|jenerik [oyuncu] §7- Son sinematiklerini önizle (ilerleme değişmez)",
                "§e/ss kostum [0-10] §7- Kostüm menüsünü aç ya da doğrudan seç (0 = kostümsüz; herkes kullanabilir)",
                "§e/ss sifirla [oyuncu] §7- Tüm mod ilerlemesini sıfırla"
        };
        // Each line is sent as a separate non-broadcast message to the caller only.
        for (String line : lines) c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(line), false);
        return 1;
    }

    /**
     * Prints one block of lines per target, built from persistent data and the sanity, nightmare
     * and morph managers. Returns the number of players reported.
     */
    private static int status(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        for (ServerPlayer p : players) {
            CompoundTag d = p.getPersistentData();
            // A missing stage reads as 0. The stage is capped at the name count, so a fully
            // skipped player shows 13/13 with "—" as next, while stage 5 names entry 5, the sixth
            // nightmare.
            int stage = Math.min(NIGHTMARE_NAMES.length, d.getInt("SS_NightmareStage"));
            String next = stage < NIGHTMARE_NAMES.length ? NIGHTMARE_NAMES[stage] : "—";
            String[] lines = {
                    "§6§l--- " + p.getGameProfile().getName() + " ---",
                    "§eAkıl sağlığı: §f%" + Math.round(SanityManager.getSanity(p)),
                    "§eKabus ilerlemesi: §f" + stage + "/" + NIGHTMARE_NAMES.length + " §7(sıradaki: " + next + ")",
                    "§eŞu an kabusta: §f" + yesNo(NightmareHandler.isInSession(p)),
                    "§eTüm kabuslar bitti: §f" + yesNo(d.getBoolean("SS_AllNightmaresDone")),
                    "§eBoss yenildi: §f" + yesNo(d.getBoolean("SS_BossDefeated")),
                    "§eDeri Hırsızına dönüşmüş: §f" + yesNo(MorphManager.isMorphed(p))
            };
            for (String line : lines) c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(line), false);
        }
        return players.size();
    }

    private static String yesNo(boolean b) {
        return b ? "Evet" : "Hayır";
    }

    /**
     * One-based listing, matching the number goNightmare expects.
     */
    private static int listNightmares(CommandContext<CommandSourceStack> c) {
        for (int i = 0; i < NIGHTMARE_NAMES.length; i++) {
            String line = "§e" + (i + 1) + " §7- §f" + NIGHTMARE_NAMES[i];
            c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(line), false);
        }
        return 1;
    }

    /**
     * The number is one-based and already range-checked by its argument, so NIGHTMARE_NAMES[number
     * - 1] is always in bounds.
     */
    private static int goNightmare(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        int number = IntegerArgumentType.getInteger(c, "numara");
        int done = 0;
        for (ServerPlayer p : players) {
            // Players already in a session are skipped without a message. The command fails only
            // when every target was skipped.
            if (NightmareHandler.isInSession(p)) continue;
            if (p.isSleeping()) p.stopSleeping(); // yataktaysa önce uyandır
            // The stage index passed on is zero-based, so number 1 starts stage 0.
            NightmareHandler.startNightmareStage(p, number - 1);
            done++;
        }
        if (done == 0) return fail(c, "Oyuncu(lar) zaten bir kabusta. Önce §e/ss kabus bitir§c kullan.");
        ok(c, done + " oyuncu §e" + NIGHTMARE_NAMES[number - 1] + "§f kabusuna gönderildi.");
        return done;
    }

    private static int skipNightmares(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        for (ServerPlayer p : players) {
            CompoundTag d = p.getPersistentData();
            // Writing the full length makes the stage read as complete in status. The sleep count
            // is zeroed on every call.
            d.putInt("SS_NightmareStage", NIGHTMARE_NAMES.length);
            d.putInt("SS_SleepCount", 0);
            // Yalnız ilk kez: bitiş bayraklarını koy ve günlüğü ver
            if (!d.getBoolean("SS_AllNightmaresDone")) {
                d.putBoolean("SS_AllNightmaresDone", true);
                d.putBoolean("SS_PostNightmareDay", true);
                giveItem(p, new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get()));
            }
            // Unlike the book and the two flags, the advancement grant and the chat message repeat
            // on every call.
            com.solrera.skinstealer.advancement.ModAdvancements.grant(p, "awakening");
            p.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "§d§l[KABUSLAR ATLANDI] §eBu gece yatağına yattığında final hesaplaşması başlayacak."));
        }
        ok(c, players.size() + " oyuncunun tüm kabusları tamamlandı sayıldı.");
        return players.size();
    }

    /**
     * Counts players for whom forceEnd returns true. caught is passed straight through and only
     * selects the wording of the result.
     */
    private static int endNightmares(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players, boolean caught) {
        int n = 0;
        for (ServerPlayer p : players)
            if (NightmareHandler.forceEnd(p, caught)) n++;
        if (n == 0) return fail(c, "Kabusta olan oyuncu yok.");
        ok(c, n + " oyuncunun kabusu " + (caught ? "yakalanarak" : "kaçarak") + " bitirildi.");
        return n;
    }

    /**
     * Resets only the four nightmare keys. SS_BossDefeated and the other SS_ keys are kept, unlike
     * in resetAll.
     */
    private static int resetNightmares(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        for (ServerPlayer p : players) {
            CompoundTag d = p.getPersistentData();
            d.putInt("SS_NightmareStage", 0);
            d.putInt("SS_SleepCount", 0);
            d.putBoolean("SS_AllNightmaresDone", false);
            d.putBoolean("SS_PostNightmareDay", false);
        }
        ok(c, players.size() + " oyuncunun kabus ilerlemesi sıfırlandı.");
        return players.size();
    }

    /**
     * Prepares each idle target for the final arena. It marks nightmares done and the boss
     * undefeated, makes sure the player holds the book, and only then starts the arena.
     */
    private static int bossArena(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        int n = 0;
        for (ServerPlayer p : players) {
            // Players in a running session are skipped before any flag is written, so their saved
            // state is left as it was.
            if (NightmareHandler.isInSession(p)) continue;
            if (p.isSleeping()) p.stopSleeping(); // yataktaysa önce uyandır
            // Tüm kabusları bitmiş say, boss'u yenilmemiş işaretle
            CompoundTag d = p.getPersistentData();
            d.putBoolean("SS_AllNightmaresDone", true);
            d.putBoolean("SS_BossDefeated", false);
            // A book is added only when the inventory doesn't already hold one, so repeated calls
            // don't pile up copies.
            if (!p.getInventory().contains(new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get())))
                giveItem(p, new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get()));
            NightmareHandler.startBossArena(p);
            n++;
        }
        if (n == 0) return fail(c, "Oyuncu(lar) zaten bir kabusta.");
        ok(c, n + " oyuncu final arenasına gönderildi. Günlüğü kürsüye koyunca savaş başlar.");
        return n;
    }

    /**
     * The boss appears 6 blocks ahead, turned to face the caller (yaw + 180). It is marked
     * persistent, already hunting and targeting the caller. Unlike createAt, this method never
     * calls finalizeSpawn.
     */
    private static int spawnBoss(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerLevel level = p.serverLevel();
        SkinStealerEntity boss = SkinStealerMod.SKIN_STEALER.get().create(level);
        // If the entity type cannot create an instance, the command returns 0 without sending any
        // message.
        if (boss == null) return 0;
        Vec3 pos = spawnPosInFront(p, 6.0);
        boss.moveTo(pos.x, pos.y, pos.z, p.getYRot() + 180f, 0f);
        boss.setBoss(true);
        boss.setPersistenceRequired();
        boss.setHunting(true);
        boss.setTarget(p);
        level.addFreshEntity(boss);
        // Passing a null player to playSound sends the roar, at volume 4.0, to every nearby
        // client, including the caller.
        level.playSound(null, boss.blockPosition(), ModSounds.BOSS_ROAR.get(),
                net.minecraft.sounds.SoundSource.HOSTILE, 4.0f, 0.9f);
        ok(c, "Kabusların Efendisi çağrıldı!");
        return 1;
    }

    /**
     * Projects the view direction onto the horizontal plane and normalises it, so the distance is
     * the same at any pitch. At (0, 64, 0) facing +x with dist 6, the result is (6, 64, 0). Height
     * never changes, so the spot can be inside a block or over a drop. Looking straight up or down
     * gives a zero vector, and the result is the player's own position.
     */
    private static Vec3 spawnPosInFront(ServerPlayer p, double dist) {
        Vec3 look = p.getViewVector(1.0F);
        Vec3 flat = new Vec3(look.x, 0, look.z).normalize();
        return p.position().add(flat.scale(dist));
    }

    /**
     * Shared by the regular spawns: places a new entity dist blocks ahead facing the player, runs
     * finalizeSpawn as a command spawn, then adds it to the level. Returns null when the type
     * cannot create an entity, and callers return 0 in that case.
     */
    private static SkinStealerEntity createAt(ServerPlayer p, double dist) {
        ServerLevel level = p.serverLevel();
        SkinStealerEntity e = SkinStealerMod.SKIN_STEALER.get().create(level);
        if (e == null) return null;
        Vec3 pos = spawnPosInFront(p, dist);
        e.moveTo(pos.x, pos.y, pos.z, p.getYRot() + 180f, 0f); // oyuncuya baksın
        e.finalizeSpawn(level, level.getCurrentDifficultyAt(e.blockPosition()), MobSpawnType.COMMAND, null, null);
        level.addFreshEntity(e);
        return e;
    }

    private static int spawnMonster(CommandContext<CommandSourceStack> c, boolean hunting) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        // A hunter appears 10 blocks ahead and starts hunting the caller at once. An ambusher
        // appears 16 blocks ahead and gets no target.
        SkinStealerEntity e = createAt(p, hunting ? 10.0 : 16.0);
        if (e == null) return 0;
        if (hunting) e.startHunting(p);
        ok(c, hunting ? "Avlanan bir Deri Hırsızı çağrıldı. Koş!" : "Pusudaki bir Deri Hırsızı çağrıldı. Arkanı dönme...");
        return 1;
    }

    private static int spawnDisguised(CommandContext<CommandSourceStack> c, boolean anim) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerPlayer victim = EntityArgument.getPlayer(c, "kurban");
        // Spawns 4 blocks in front of the caller, but the disguise copies the "kurban" player, not
        // the caller. The "animasyonlu" branch sets anim to true.
        SkinStealerEntity e = createAt(p, 4.0);
        if (e == null) return 0;
        e.beginDisguise(victim, anim);
        ok(c, "§e" + victim.getGameProfile().getName() + "§f kılığında bir Deri Hırsızı çağrıldı.");
        return 1;
    }

    private static int spawnApparition(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        int n = 0;
        // Counts only players for whom the director found a place behind them. The command fails
        // when none did.
        for (ServerPlayer p : players) if (StalkerDirector.spawnApparitionBehind(p)) n++;
        if (n == 0) return fail(c, "Oyuncunun arkasında uygun yer bulunamadı.");
        ok(c, n + " oyuncunun arkasında bir siluet belirdi.");
        return n;
    }

    /**
     * Only the command source's level is searched, so entities in other dimensions are left alone.
     * discard removes each entity directly instead of killing it.
     */
    private static int clearAll(CommandContext<CommandSourceStack> c) {
        ServerLevel level = c.getSource().getLevel();
        List<? extends SkinStealerEntity> all = level.getEntities(
                net.minecraft.world.level.entity.EntityTypeTest.forClass(SkinStealerEntity.class), e -> true);
        all.forEach(SkinStealerEntity::discard);
        ok(c, all.size() + " Deri Hırsızı silindi.");
        return all.size();
    }

    private static int speak(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        String msg = StringArgumentType.getString(c, "mesaj");
        // Searches a box grown 96 blocks on every side of the player's bounding box and keeps only
        // disguised entities. The closest one by squared distance says the message. No success
        // feedback is sent, and the command returns 1.
        List<SkinStealerEntity> near = p.serverLevel().getEntitiesOfClass(SkinStealerEntity.class,
                p.getBoundingBox().inflate(96), SkinStealerEntity::isDisguised);
        if (near.isEmpty()) return fail(c, "Yakında kılık değiştirmiş bir Deri Hırsızı yok.");
        near.sort((a, b) -> Double.compare(a.distanceToSqr(p), b.distanceToSqr(p)));
        near.get(0).sayAsVictim(msg);
        return 1;
    }

    private static int morph(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players, Boolean state) {
        for (ServerPlayer p : players) {
            // A null state toggles each target on its own current state, so a mixed group flips
            // both ways, while true or false forces everyone to the same value.
            boolean now = state != null ? state : !com.solrera.skinstealer.morph.MorphManager.isMorphed(p);
            com.solrera.skinstealer.morph.MorphManager.setMorphed(p, now);
            p.sendSystemMessage(net.minecraft.network.chat.Component.literal(now
                    ? "§4§l[DÖNÜŞÜM] §cDerin yırtıldı... Artık sen de onlardansın. Deri Hırsızları sana dokunmaz."
                    : "§a[DÖNÜŞÜM] §fKendi derine geri döndün."));
        }
        ok(c, players.size() + " oyuncunun dönüşüm durumu değiştirildi.");
        return players.size();
    }

    private static int sanity(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players, boolean set) {
        // The range is already checked by the argument node: 0 to 100 for "ayarla", -100 to 100
        // for "ekle". The message rounds the value: set shows "%" and the number, and add shows a
        // sign, so 7.4 reads "+7" and -12.6 reads "-13".
        float value = FloatArgumentType.getFloat(c, "deger");
        for (ServerPlayer p : players) {
            if (set) SanityManager.setSanity(p, value);
            else SanityManager.addSanity(p, value);
        }
        ok(c, players.size() + " oyuncunun akıl sağlığı " + (set ? "%" + Math.round(value) + " yapıldı." : (value >= 0 ? "+" : "") + Math.round(value) + " değiştirildi."));
        return players.size();
    }

    private static int smiler(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players, boolean close) {
        for (ServerPlayer p : players) {
            // Sends the same packet as "jumpscare smiler", with close coming from "merkez".
            NetworkHandler.sendToPlayer(new SmilerFlashPacket(100, close), p);
        }
        ok(c, players.size() + " oyuncuya Smiler gösterildi.");
        return players.size();
    }

    /**
     * Inventory.add stores what fits. When it reports failure, whatever is left of the stack is
     * dropped at the player.
     */
    private static void giveItem(Player p, ItemStack stack) {
        if (!p.getInventory().add(stack)) p.drop(stack, false);
    }

    private static int giveJournal(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        for (ServerPlayer p : players) {
            // The book and the journal page go through giveItem one at a time, so one can land in
            // the inventory while the other is dropped.
            giveItem(p, new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get()));
            giveItem(p, new ItemStack(SkinStealerMod.JOURNAL_PAGE.get()));
        }
        ok(c, players.size() + " oyuncuya günlük ve günlük sayfası verildi.");
        return players.size();
    }

    private static int giveKit(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        for (ServerPlayer p : players) {
            // Each stack is given separately with fixed counts, so a full inventory only drops the
            // stacks that no longer fit.
            giveItem(p, new ItemStack(SkinStealerMod.ALMOND_WATER.get(), 8));
            giveItem(p, new ItemStack(SkinStealerMod.FRUIT_JUICE.get(), 4));
            giveItem(p, new ItemStack(SkinStealerMod.LIQUID_PAIN.get(), 2));
            giveItem(p, new ItemStack(SkinStealerMod.FLASHLIGHT.get()));
            giveItem(p, new ItemStack(SkinStealerMod.JOURNAL_PAGE.get()));
            giveItem(p, new ItemStack(SkinStealerMod.RIFT_CRYSTAL.get(), 4));
            giveItem(p, new ItemStack(SkinStealerMod.RIFT_BLADE.get()));
            giveItem(p, new ItemStack(SkinStealerMod.SKIN_STEALER_SPAWN_EGG.get()));
            giveItem(p, new ItemStack(SkinStealerMod.EXIT_COMPASS.get()));
            giveItem(p, new ItemStack(SkinStealerMod.ENERGY_BAR.get(), 6));
            giveItem(p, new ItemStack(SkinStealerMod.CAMERA.get()));
            giveItem(p, new ItemStack(SkinStealerMod.CROWBAR.get()));
            giveItem(p, new ItemStack(SkinStealerMod.GLOWSTICK_YELLOW.get(), 8));
            giveItem(p, new ItemStack(SkinStealerMod.GLOWSTICK_GREEN.get(), 8));
            giveItem(p, new ItemStack(SkinStealerMod.RIFT_HELMET.get()));
            giveItem(p, new ItemStack(SkinStealerMod.RIFT_CHESTPLATE.get()));
            giveItem(p, new ItemStack(SkinStealerMod.RIFT_LEGGINGS.get()));
            giveItem(p, new ItemStack(SkinStealerMod.RIFT_BOOTS.get()));
        }
        ok(c, players.size() + " oyuncuya tüm mod eşyaları verildi.");
        return players.size();
    }

    /**
     * Clears all mod progress for each target: ends any active nightmare, removes the listed SS_
     * keys, turns morphing off and restores full sanity.
     */
    private static int resetAll(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        String[] keys = {"SS_SleepCount", "SS_NightmareStage", "SS_AllNightmaresDone", "SS_PostNightmareDay",
                "SS_BossDefeated", "SS_TonightSpawned", "SS_ApparitionTimer", "SS_ZeroSanityTicks", "SS_InMarathon", "SS_MarathonStage", "SS_NotesMask"};
        for (ServerPlayer p : players) {
            // The marathon flag is switched off before forceEnd runs, so forceEnd sees it already
            // cleared. Any active nightmare is then ended as an escape.
            p.getPersistentData().putBoolean("SS_InMarathon", false);
            NightmareHandler.forceEnd(p, false); // aktif kabusta olsa bile durdur
            CompoundTag d = p.getPersistentData();
            // Keys are removed rather than written with defaults, so later reads return the NBT
            // defaults of 0 and false. Keys missing from this list, such as the guide hint inside
            // PlayerPersisted, are left in place, and nothing here calls setForm or
            // CostumeManager.
            for (String k : keys) d.remove(k);
            // setMorphed is only called for players who are currently morphed.
            if (com.solrera.skinstealer.morph.MorphManager.isMorphed(p))
                com.solrera.skinstealer.morph.MorphManager.setMorphed(p, false);
            // Sanity is set to 100 for every target, whatever its current value.
            SanityManager.setSanity(p, 100f);
        }
        ok(c, players.size() + " oyuncunun tüm Deri Hırsızı ilerlemesi sıfırlandı.");
        return players.size();
    }
}
