// Stand-in for Minecraft's PrimaryLevelData: the world's saved settings (seed, game time, spawn, rules), kept in level.dat.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.WorldOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PrimaryLevelData implements ServerLevelData, WorldData {
    private final String levelName;
    private final WorldOptions options;
    private final GameRules gameRules = new GameRules();
    private long gameTime, dayTime;
    private int xSpawn, ySpawn = 64, zSpawn;
    private float spawnAngle;
    private boolean spawnSet;
    private boolean raining, thundering, hardcore;
    private Difficulty difficulty = Difficulty.NORMAL;
    private GameType gameType = GameType.SURVIVAL;
    // Day time of each non-overworld dimension, by dimension id (the stand-in keeps day time per level).
    public final Map<String, Long> dimensionDayTimes = new HashMap<>();

    public PrimaryLevelData(String levelName, long seed) {
        this.levelName = levelName;
        this.options = new WorldOptions(seed);
    }

    // Reads <worldDir>/level.dat if present; otherwise a new world whose seed is -Dstandin.seed or random.
    public static PrimaryLevelData load(Path worldDir) {
        File f = worldDir.resolve("level.dat").toFile();
        if (f.isFile()) {
            try {
                CompoundTag t = NbtIo.m_128937_(f).m_128469_("Data");
                // The seed is read from Data.Seed, not from WorldGenSettings, where Minecraft's
                // level.dat keeps it.
                PrimaryLevelData d = new PrimaryLevelData(t.m_128461_("LevelName"), t.m_128454_("Seed"));
                d.gameTime = t.m_128454_("Time");
                d.dayTime = t.m_128454_("DayTime");
                d.xSpawn = t.m_128451_("SpawnX"); d.ySpawn = t.m_128451_("SpawnY"); d.zSpawn = t.m_128451_("SpawnZ");
                d.spawnAngle = t.m_128457_("SpawnAngle");
                d.spawnSet = t.m_128441_("SpawnY");
                d.raining = t.m_128471_("raining"); d.thundering = t.m_128471_("thundering");
                d.hardcore = t.m_128471_("hardcore");
                d.difficulty = Difficulty.m_19029_(t.m_128451_("Difficulty"));
                d.gameType = GameType.m_46393_(t.m_128451_("GameType"));
                d.gameRules.load(t.m_128469_("GameRules"));
                CompoundTag dims = t.m_128469_("DimensionDayTimes");
                for (String k : dims.m_128431_()) d.dimensionDayTimes.put(k, dims.m_128454_(k));
                return d;
            } catch (IOException e) {
                throw new RuntimeException("cannot read " + f, e);
            }
        }
        String s = System.getProperty("standin.seed");
        long seed = s != null ? Long.parseLong(s) : new java.util.Random().nextLong();
        return new PrimaryLevelData(worldDir.getFileName() == null ? "world" : worldDir.getFileName().toString(), seed);
    }

    public void save(Path worldDir) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("LevelName", levelName);
        t.m_128356_("Seed", options.m_245499_());
        t.m_128356_("Time", gameTime);
        t.m_128356_("DayTime", dayTime);
        // Spawn is written only once it has been set; Minecraft always writes SpawnX, SpawnY and
        // SpawnZ.
        if (spawnSet) { t.m_128405_("SpawnX", xSpawn); t.m_128405_("SpawnY", ySpawn); t.m_128405_("SpawnZ", zSpawn); }
        t.m_128350_("SpawnAngle", spawnAngle);
        t.m_128379_("raining", raining); t.m_128379_("thundering", thundering);
        t.m_128379_("hardcore", hardcore);
        // Difficulty is written as an int here, where Minecraft writes a byte.
        t.m_128405_("Difficulty", difficulty.m_19028_());
        t.m_128405_("GameType", gameType.m_46392_());
        t.m_128365_("GameRules", gameRules.m_46163_());
        CompoundTag dims = new CompoundTag();
        dimensionDayTimes.forEach(dims::m_128356_);
        t.m_128365_("DimensionDayTimes", dims);
        // No DataVersion is written into Data, unlike Minecraft, and load runs no data upgrade.
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", t);
        try {
            Files.createDirectories(worldDir);
            NbtIo.m_128944_(root, worldDir.resolve("level.dat").toFile());
        } catch (IOException e) {
            throw new RuntimeException("cannot write level.dat", e);
        }
    }

    // one server tick of game time
    public void tickGameTime() { gameTime++; }

    public long m_6793_() { return gameTime; }
    public long m_6792_() { return dayTime; }
    public void m_6253_(long time) { gameTime = time; }
    public void m_6247_(long time) { dayTime = time; }
    public int m_6789_() { return xSpawn; }
    public int m_6527_() { return ySpawn; }
    public int m_6526_() { return zSpawn; }
    public float m_6790_() { return spawnAngle; }
    public void m_7250_(BlockPos pos, float angle) { xSpawn = pos.m_123341_(); ySpawn = pos.m_123342_(); zSpawn = pos.m_123343_(); spawnAngle = angle; spawnSet = true; }
    public boolean spawnSet() { return spawnSet; }
    public boolean m_6534_() { return raining; }
    public boolean m_6533_() { return thundering; }
    public void m_5565_(boolean r) { raining = r; }
    public void m_5557_(boolean t) { thundering = t; }
    public boolean m_5466_() { return hardcore; }
    public Difficulty m_5472_() { return difficulty; }
    public void m_6166_(Difficulty d) { difficulty = d; }
    public GameRules m_5470_() { return gameRules; }
    public GameType m_5464_() { return gameType; }
    public ServerLevelData m_5996_() { return this; }
    public WorldOptions m_246337_() { return options; }
    public String m_5462_() { return levelName; }
}
