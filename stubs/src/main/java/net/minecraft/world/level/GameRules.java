// Stand-in for Minecraft's GameRules: the server's game rules (one instance per server).
package net.minecraft.world.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class GameRules {
    /**
     * Only a subset of Minecraft's game rules is registered here.
     */
    private static final Map<Key<?>, Function<Key<?>, Value<?>>> TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46131_ = bool("doFireTick", true);
    public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", true);
    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", false);
    public static final Key<BooleanValue> f_46134_ = bool("doMobSpawning", true);
    public static final Key<BooleanValue> f_46135_ = bool("doMobLoot", true);
    public static final Key<BooleanValue> f_46136_ = bool("doTileDrops", true);
    public static final Key<BooleanValue> f_46137_ = bool("doEntityDrops", true);
    public static final Key<BooleanValue> f_46138_ = bool("commandBlockOutput", true);
    public static final Key<BooleanValue> f_46139_ = bool("naturalRegeneration", true);
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", true);
    public static final Key<BooleanValue> f_46141_ = bool("logAdminCommands", true);
    public static final Key<BooleanValue> f_46142_ = bool("showDeathMessages", true);
    public static final Key<IntegerValue> f_46143_ = integer("randomTickSpeed", 3);
    public static final Key<BooleanValue> f_46144_ = bool("sendCommandFeedback", true);
    public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", true);
    public static final Key<BooleanValue> f_46153_ = bool("announceAdvancements", true);
    public static final Key<BooleanValue> f_46156_ = bool("doImmediateRespawn", false);
    public static final Key<BooleanValue> f_46158_ = bool("fallDamage", true);
    // Mojang names for the host's own code
    public static final Key<BooleanValue> RULE_MOBGRIEFING = f_46132_, RULE_KEEPINVENTORY = f_46133_,
            RULE_DOMOBSPAWNING = f_46134_, RULE_DOMOBLOOT = f_46135_, RULE_DOBLOCKDROPS = f_46136_,
            RULE_DAYLIGHT = f_46140_, RULE_SHOWDEATHMESSAGES = f_46142_, RULE_SENDCOMMANDFEEDBACK = f_46144_,
            RULE_WEATHER_CYCLE = f_46150_, RULE_ANNOUNCE_ADVANCEMENTS = f_46153_, RULE_DO_IMMEDIATE_RESPAWN = f_46156_,
            RULE_FALL_DAMAGE = f_46158_, RULE_NATURAL_REGENERATION = f_46139_;
    public static final Key<IntegerValue> RULE_RANDOMTICKING = f_46143_;

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> k = new Key<>(id);
        TYPES.put(k, key -> new BooleanValue(def));
        return k;
    }

    private static Key<IntegerValue> integer(String id, int def) {
        Key<IntegerValue> k = new Key<>(id);
        TYPES.put(k, key -> new IntegerValue(def));
        return k;
    }

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() { TYPES.forEach((k, f) -> rules.put(k, f.apply(k))); }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) rules.get(key); } // getRule
    public <T extends Value<T>> T getRule(Key<T> key) { return m_46170_(key); }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); } // getBoolean
    public boolean getBoolean(Key<BooleanValue> key) { return m_46207_(key); }
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); } // getInt
    public int getInt(Key<IntegerValue> key) { return m_46215_(key); }
    public Map<Key<?>, Value<?>> all() { return rules; }

    public CompoundTag m_46163_() { // createTag
        CompoundTag t = new CompoundTag();
        rules.forEach((k, v) -> t.m_128359_(k.id, v.m_5831_()));
        return t;
    }

    public void load(CompoundTag t) {
        rules.forEach((k, v) -> { if (t.m_128441_(k.id)) v.m_7377_(t.m_128461_(k.id)); });
    }

    public static final class Key<T extends Value<T>> {
        final String id;
        Key(String id) { this.id = id; }
        public String getId() { return id; }
        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String m_5831_(); // serialize
        protected abstract void m_7377_(String s); // deserialize
        @Override public String toString() { return m_5831_(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        public BooleanValue(boolean value) { this.value = value; }
        public boolean m_46223_() { return value; } // get
        public boolean get() { return value; }
        /**
         * The server argument is ignored and no change callback runs, unlike Minecraft, which
         * notifies the server when a rule is set.
         */
        public void m_46246_(boolean v, MinecraftServer server) { value = v; } // set
        public void set(boolean v, MinecraftServer server) { m_46246_(v, server); }
        public String m_5831_() { return Boolean.toString(value); }
        protected void m_7377_(String s) { value = Boolean.parseBoolean(s); }
    }

    /**
     * Unlike Minecraft's IntegerValue, this stub has no setter, so an integer rule changes only
     * through load.
     */
    public static class IntegerValue extends Value<IntegerValue> {
        private int value;
        public IntegerValue(int value) { this.value = value; }
        public int m_46288_() { return value; } // get
        public int get() { return value; }
        public String m_5831_() { return Integer.toString(value); }
        /**
         * A string that does not parse keeps the old value here, whereas Minecraft logs a warning
         * and sets the rule to 0.
         */
        protected void m_7377_(String s) { try { value = Integer.parseInt(s); } catch (NumberFormatException ignored) { } }
    }
}
