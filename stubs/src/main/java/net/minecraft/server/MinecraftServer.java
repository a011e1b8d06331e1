// Stand-in for Minecraft's MinecraftServer: the world's levels (overworld + data-pack dimensions), players, commands, advancements, loot tables and the tick loop.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceScan;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

/**
 * Builds the levels on start, runs queued tasks and each level's tick between Forge tick events on
 * every tickServer call, and on stop saves players, levels, world data and the profile cache; stop
 * does nothing unless start has run first.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final PrimaryLevelData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final LootDataManager lootData = new LootDataManager();
    private final GameProfileCache profileCache;
    private final Set<UUID> operators = new HashSet<>();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private boolean running;
    private java.util.function.BooleanSupplier clientPaused = () -> false;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.worldData = PrimaryLevelData.load(worldDir);
        this.playerList = new PlayerList(this);
        this.profileCache = new GameProfileCache(worldDir.resolve("usercache.json"));
    }

    /**
     * Creates the overworld (a plain flat world), an empty End and every dimension found in
     * data/<ns>/dimension/*.json on the classpath, loads advancements and loot tables, then posts
     * the starting events, registers commands and posts ServerStartedEvent.
     */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        addBiomeModifiers();
        // The overworld always gets a flat generator here, not the world's saved generator
        // settings as in Minecraft.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, DimensionType.overworld(), new FlatLevelSource()));
        // No Nether level is made in this stub, so looking up the Nether key gives null, whereas
        // Minecraft also creates a Nether.
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, DimensionType.end(), new FlatLevelSource(false)));
        for (Map.Entry<ResourceLocation, JsonObject> e : DataPack.jsonFiles("dimension").entrySet()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, e.getKey());
            JsonObject dim = e.getValue();
            DimensionType type = DimensionType.fromJson(DataPack.json("dimension_type", new ResourceLocation(dim.get("type").getAsString())));
            levels.put(key, new ServerLevel(this, key, type, decodeGenerator(dim.getAsJsonObject("generator"))));
        }
        advancements.load();
        lootData.load();
        running = true;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * Forge's biome modifiers (data/<ns>/forge/biome_modifier) on the overworld: add_features puts their placed
     * features on it (placed feature -> configured feature -> the registered Feature), add_spawns gives its natural
     * spawn entries. Each takes one object or a list of them.
     */
    private static void addBiomeModifiers() {
        FlatLevelSource.BIOME_FEATURES.clear();
        NaturalSpawner.SPAWNS.clear();
        // Each modifier's biomes and step fields are ignored and only add_features and add_spawns
        // act, whereas Forge applies a modifier to its named biomes only, in the given decoration
        // step, and supports further types.
        for (JsonObject modifier : DataPack.jsonFiles("forge/biome_modifier").values()) {
            String kind = modifier.get("type").getAsString();
            if (kind.equals("forge:add_features")) for (JsonElement id : oneOrList(modifier.get("features"))) {
                JsonObject placed = DataPack.json("worldgen/placed_feature", new ResourceLocation(id.getAsString()));
                JsonObject configured = DataPack.json("worldgen/configured_feature", new ResourceLocation(placed.get("feature").getAsString()));
                ResourceLocation type = new ResourceLocation(configured.get("type").getAsString());
                FlatLevelSource.BIOME_FEATURES.add(() -> BuiltInRegistries.FEATURE.get(type));
            }
            else if (kind.equals("forge:add_spawns")) for (JsonElement e : oneOrList(modifier.get("spawners"))) {
                JsonObject spawner = e.getAsJsonObject();
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation(spawner.get("type").getAsString()));
                NaturalSpawner.SPAWNS.add(new NaturalSpawner.SpawnerData(type, spawner.get("weight").getAsInt(),
                        spawner.get("minCount").getAsInt(), spawner.get("maxCount").getAsInt()));
            }
        }
    }

    private static Iterable<JsonElement> oneOrList(JsonElement e) { return e.isJsonArray() ? e.getAsJsonArray() : List.of(e); }

    private static ChunkGenerator decodeGenerator(JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        Codec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.get(type);
        if (codec == null) throw new IllegalStateException("Unknown chunk generator type " + type);
        return codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, msg -> {});
    }

    /** One 1/20 s tick: queued tasks, then (unless paused) the tick events around each level's tick; game time advances once. */
    public void tickServer() {
        for (Runnable r; (r = pending.poll()) != null; ) r.run();
        if (clientPaused.getAsBoolean()) return; // an integrated server stands still while its client is paused
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        worldData.tickGameTime();
        // The tick count rises after the tick events here, whereas Minecraft raises it before the
        // levels tick, so a handler reading it during a tick sees one less.
        tickCount++;
    }

    /** Saves the world and the players, with the stopping events around it. */
    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.saveAndRemoveAll();
        for (ServerLevel level : levels.values()) level.save();
        worldData.save(worldDir);
        profileCache.save();
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public boolean isRunning() { return running; }

    /** Integrated: the local client's pause (a pause screen open) stops the levels from ticking. */
    public void pausedWhile(java.util.function.BooleanSupplier clientPaused) { this.clientPaused = clientPaused; }

    /** Queued to run at the start of the next tick, as the server thread would. */
    public void execute(Runnable task) { pending.add(task); }

    @Nullable public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public Iterable<ServerLevel> m_129785_() { return levels.values(); } // getAllLevels
    public PlayerList m_6846_() { return playerList; } // getPlayerList
    public WorldData m_129910_() { return worldData; } // getWorldData
    public GameRules m_129900_() { return worldData.m_5470_(); } // getGameRules
    public int m_129921_() { return tickCount; } // getTickCount
    public GameProfileCache m_129927_() { return profileCache; } // getProfileCache
    public ServerAdvancementManager m_129889_() { return advancements; } // getAdvancements
    public Commands m_129892_() { return commands; } // getCommands

    public Path m_129843_(LevelResource resource) { // getWorldPath
        return resource.m_78187_().isEmpty() || resource.m_78187_().equals(".") ? worldDir : worldDir.resolve(resource.m_78187_());
    }

    // --- operators (the op list): op players get permission 4, the rest 0 ---
    public void op(GameProfile profile) { operators.add(profile.getId()); }
    /**
     * Ops always get level 4 and others 0, whereas Minecraft reads each op's own level from its op
     * list; this op list is kept only in memory.
     */
    public int m_129944_(GameProfile profile) { return operators.contains(profile.getId()) ? 4 : 0; } // getProfilePermissions
    public int getProfilePermissions(GameProfile profile) { return m_129944_(profile); }

    /** Reads the data pack JSON files on the classpath (the mod's src/main/resources data and the stand-in's). */
    public static final class DataPack {
        private DataPack() {}

        public static Map<ResourceLocation, JsonObject> jsonFiles(String folder) {
            Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
            for (Map.Entry<ResourceLocation, String> e : ResourceScan.find("data", folder, ".json").entrySet()) {
                out.put(e.getKey(), JsonParser.parseString(e.getValue()).getAsJsonObject());
            }
            return out;
        }

        public static JsonObject json(String folder, ResourceLocation id) {
            String text = ResourceScan.read("data/" + id.m_135827_() + "/" + folder + "/" + id.m_135815_() + ".json");
            if (text == null) throw new IllegalStateException("Missing data file " + folder + " " + id);
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }
}
