// Stand-in for Minecraft's LevelResource: a well-known path inside the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78176_ = new LevelResource("playerdata"); // PLAYER_DATA_DIR
    public static final LevelResource PLAYER_DATA_DIR = f_78176_;
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.dat");
    public static final LevelResource PLAYER_ADVANCEMENTS_DIR = new LevelResource("advancements");
    public static final LevelResource PLAYER_STATS_DIR = new LevelResource("stats");

    private final String id;
    /**
     * This constructor is public here, so any id makes a resource, while vanilla's is private and
     * leaves only its constants.
     */
    public LevelResource(String id) { this.id = id; }
    public String m_78187_() { return id; } // getId
    public String getId() { return id; }
    @Override public String toString() { return "/" + id; }
}
