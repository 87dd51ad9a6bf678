// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// each tick: running goals that may not continue stop; then, by priority (lower first), a goal that can start
// does so if every flag it needs is free or held by a goal of lower priority, which is stopped; running goals tick
public class GoalSelector {
    static { standin.Entities.goalTick = GoalSelector::tick; }

    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { goals.add(new Wrapped(priority, goal)); }

    public void m_262460_(Predicate<Goal> filter) {
        for (Wrapped w : List.copyOf(goals)) if (filter.test(w.goal)) { stop(w); goals.remove(w); }
    }

    private void stop(Wrapped w) {
        if (!w.running) return;
        w.running = false;
        w.goal.m_8041_();
        locks.values().removeIf(l -> l == w);
    }

    private void tick() {
        for (Wrapped w : List.copyOf(goals)) if (w.running && !w.goal.m_8045_()) stop(w);
        List<Wrapped> sorted = new ArrayList<>(goals);
        // Tried by priority here; Minecraft tries goals in the order added, so one may start and
        // then be replaced that tick.
        sorted.sort((a, b) -> Integer.compare(a.priority, b.priority));
        for (Wrapped w : sorted) {
            if (w.running || !goals.contains(w)) continue;
            boolean free = true;
            for (Goal.Flag f : w.goal.flags) { Wrapped l = locks.get(f); if (l != null && l.priority <= w.priority) free = false; }
            if (!free || !w.goal.m_8036_()) continue;
            for (Goal.Flag f : w.goal.flags) { Wrapped l = locks.get(f); if (l != null) stop(l); locks.put(f, w); }
            w.running = true;
            w.goal.m_8056_();
        }
        for (Wrapped w : List.copyOf(goals)) if (w.running) w.goal.m_8037_();
    }
}
