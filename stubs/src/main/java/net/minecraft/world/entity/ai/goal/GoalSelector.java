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
    public GoalSelector(Object profiler) {}

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); } // addGoal
    public void addGoal(int priority, Goal goal) { m_25352_(priority, goal); }
    public void m_25363_(Goal goal) { // removeGoal
        for (WrappedGoal w : availableGoals) if (w.m_26015_() == goal && w.m_7620_()) w.m_8041_();
        availableGoals.removeIf(w -> w.m_26015_() == goal);
    }
    public void m_262460_(Predicate<Goal> filter) { // removeAllGoals
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (filter.test(w.m_26015_())) m_25363_(w.m_26015_());
    }
    public Set<WrappedGoal> m_148105_() { return availableGoals; } // getAvailableGoals
    public Stream<WrappedGoal> m_25386_() { return availableGoals.stream().filter(WrappedGoal::m_7620_); } // getRunningGoals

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
    public void m_25355_(Goal.Flag f) { disabledFlags.add(f); } // disableControlFlag
    public void m_25374_(Goal.Flag f) { disabledFlags.remove(f); } // enableControlFlag
    public void m_25360_(Goal.Flag f, boolean enabled) { if (enabled) m_25374_(f); else m_25355_(f); }
}
