// Stand-in for Minecraft's TranslatableContents: a translation key with args, formatted with the built-in English table.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    // vanilla en_us text for the vanilla keys the mod and the host use; others may add with put()
    private static final Map<String, String> EN = new HashMap<>(Map.ofEntries(
            Map.entry("death.attack.cactus", "%1$s was pricked to death"),
            Map.entry("death.attack.drown", "%1$s drowned"),
            Map.entry("death.attack.fall", "%1$s hit the ground too hard"),
            Map.entry("death.attack.freeze", "%1$s froze to death"),
            Map.entry("death.attack.inFire", "%1$s went up in flames"),
            Map.entry("death.attack.onFire", "%1$s burned to death"),
            Map.entry("death.attack.lava", "%1$s tried to swim in lava"),
            Map.entry("death.attack.mob", "%1$s was slain by %2$s"),
            Map.entry("death.attack.player", "%1$s was slain by %2$s"),
            Map.entry("death.attack.starve", "%1$s starved to death"),
            Map.entry("death.attack.generic", "%1$s died"),
            Map.entry("death.attack.genericKill", "%1$s was killed"),
            Map.entry("death.attack.magic", "%1$s was killed by magic"),
            Map.entry("death.attack.outOfWorld", "%1$s fell out of the world"),
            Map.entry("death.fell.accident.generic", "%1$s fell from a high place"),
            Map.entry("entity.minecraft.creeper", "Creeper"),
            Map.entry("entity.minecraft.enderman", "Enderman"),
            Map.entry("entity.minecraft.skeleton", "Skeleton"),
            Map.entry("entity.minecraft.spider", "Spider"),
            Map.entry("entity.minecraft.zombie", "Zombie"),
            Map.entry("entity.minecraft.player", "Player"),
            Map.entry("menu.savingLevel", "Saving world"),
            Map.entry("multiplayer.player.joined", "%s joined the game"),
            Map.entry("multiplayer.player.left", "%s left the game"),
            Map.entry("chat.type.text", "<%s> %s"),
            Map.entry("chat.type.announcement", "[%s] %s"),
            Map.entry("chat.type.advancement.task", "%s has made the advancement %s"),
            Map.entry("chat.type.advancement.goal", "%s has reached the goal %s"),
            Map.entry("chat.type.advancement.challenge", "%s has completed the challenge %s"),
            Map.entry("advancements.toast.task", "Advancement Made!"),
            Map.entry("advancements.toast.goal", "Goal Reached!"),
            Map.entry("advancements.toast.challenge", "Challenge Complete!"),
            Map.entry("command.unknown.command", "Unknown or incomplete command, see below for error"),
            Map.entry("command.unknown.argument", "Incorrect argument for command"),
            Map.entry("command.context.here", "<--[HERE]"),
            Map.entry("commands.kill.success.single", "Killed %s")));

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    public static void put(String key, String english) { EN.put(key, english); } // internal: extend the table
    public static String lookup(String key) { return EN.get(key); } // internal

    public String m_237508_() { return key; } // getKey
    public String getKey() { return key; }
    public Object[] m_237523_() { return args; } // getArgs
    public Object[] getArgs() { return args; }
    public String m_264577_() { return fallback; } // getFallback

    @Override public String text() {
        String pattern = EN.get(key);
        if (pattern == null) pattern = fallback != null ? fallback : key;
        return format(pattern, args);
    }

    // Java-like %s / %n$s / %% formatting; Component args give their plain text
    static String format(String pattern, Object[] args) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { b.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { b.append('%'); i++; continue; }
            if (d == 's') { b.append(arg(args, next++)); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 2 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
                b.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
                continue;
            }
            b.append(c);
        }
        return b.toString();
    }
    private static String arg(Object[] args, int i) {
        // An argument index out of range gives an empty string here, whereas Minecraft rejects
        // such a pattern as malformed.
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        // Component arguments are flattened to plain text, so their style is lost, unlike
        // Minecraft, which keeps each argument as a styled part.
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args); }
    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
