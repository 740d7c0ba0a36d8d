// Stand-in for Minecraft's GoalSelector: goals by priority; they are not run.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<Map.Entry<Integer, Goal>> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(Map.entry(priority, goal));
    }

    /** removeAllGoals */
    public void m_262460_(Predicate<Goal> filter) {
        goals.removeIf(e -> filter.test(e.getValue()));
    }
}
