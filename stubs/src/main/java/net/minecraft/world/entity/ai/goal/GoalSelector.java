// Stand-in for Minecraft's GoalSelector: runs goals by priority, a flag held by one goal at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean m_8036_() { return false; }
    }) {
        @Override public boolean m_7620_() { return false; }
    };
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {}
    /**
     * The profiler argument is ignored; Minecraft's selector profiles its tick with it.
     */
    public GoalSelector(Object profiler) {}

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); } // addGoal
    public void addGoal(int priority, Goal goal) { m_25352_(priority, goal); }

    private boolean usable(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) if (disabledFlags.contains(f)) return false;
        return true;
    }
    private boolean canReplaceAll(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) if (!lockedFlags.getOrDefault(f, NO_GOAL).m_26002_(w)) return false;
        return true;
    }

    // tick: stop goals that can't go on, start usable goals in priority order, then tick the running ones
    public void m_25373_() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() && (!usable(w) || !w.m_8045_())) w.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        List<WrappedGoal> order = new ArrayList<>(availableGoals);
        // Goals are tried in priority order here; Minecraft tries them in insertion order, so the
        // first to start can differ.
        order.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal w : order) {
            if (w.m_7620_() || !usable(w) || !canReplaceAll(w) || !w.m_8036_()) continue;
            for (Goal.Flag f : w.m_7684_()) {
                WrappedGoal old = lockedFlags.getOrDefault(f, NO_GOAL);
                old.m_8041_();
                lockedFlags.put(f, w);
            }
            w.m_8056_();
        }
        m_186081_(true);
    }
    public void tick() { m_25373_(); }
    public void m_186081_(boolean all) { // tickRunningGoals
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.m_7620_() && (all || w.m_183429_())) w.m_8037_();
    }
}
