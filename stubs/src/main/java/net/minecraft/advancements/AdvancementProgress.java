// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has completed.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Iterable<String> names) {
        for (String n : names) criteria.put(n, false);
    }

    public boolean m_8193_() { // isDone: every criterion completed
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }

    public boolean m_8196_(String name) { // grantProgress: true when this changed something
        if (!Boolean.FALSE.equals(criteria.get(name))) return false;
        criteria.put(name, true);
        return true;
    }

    public Iterable<String> m_8219_() { return filter(false); } // getRemainingCriteria
    public Iterable<String> m_8220_() { return filter(true); } // getCompletedCriteria

    private List<String> filter(boolean done) {
        List<String> out = new ArrayList<>();
        criteria.forEach((k, v) -> { if (v == done) out.add(k); });
        return out;
    }
}
