// Stand-in for Minecraft's KeyMapping: a named key binding; the host presses/releases keys (press/setDown/click).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final List<KeyMapping> REGISTERED = new ArrayList<>(); // via RegisterKeyMappingsEvent

    private final String name, category;
    private final InputConstants.Type type;
    private final int defaultKey;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.defaultKey = this.key = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public static void register(KeyMapping k) { if (!REGISTERED.contains(k)) REGISTERED.add(k); }
    public static List<KeyMapping> registered() { return List.copyOf(REGISTERED); }
    public static Map<String, KeyMapping> all() { return ALL; }

    // A key went down: every mapping bound to it counts one click and is held.
    public static void click(int keyCode) {
        // This also marks the mapping held, while Minecraft's click only counts the click and
        // leaves held state to set.
        for (KeyMapping k : ALL.values()) if (k.key == keyCode) { k.clickCount++; k.isDown = true; }
    }
    public static void set(int keyCode, boolean down) {
        for (KeyMapping k : ALL.values()) if (k.key == keyCode) k.isDown = down;
    }
    public static void releaseAll() { for (KeyMapping k : ALL.values()) k.isDown = false; }

    // Host-side: press this mapping once (a click, held until setDown(false)).
    public void press() { clickCount++; isDown = true; }
    public void setDown(boolean down) { isDown = down; }

    public boolean m_90857_() { return isDown; }
    public boolean isDown() { return m_90857_(); }

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public int keyCode() { return key; }
    public InputConstants.Type type() { return type; }

    public int compareTo(KeyMapping o) {
        // Orders by plain string on the category, then on the untranslated name, while Minecraft
        // orders categories by its own sort table and names by their translated text.
        return category.equals(o.category) ? name.compareTo(o.name) : category.compareTo(o.category);
    }
}
