// Stand-in for Minecraft's NearestAttackableTargetGoal: which kind of target a mob seeks.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    public final Class<T> targetType;
    public final Predicate<LivingEntity> selector;

    /**
     * The mob, interval, mustSee and mustReach are dropped here, whereas Minecraft uses them to
     * pick targets.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int interval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        this.targetType = targetType;
        this.selector = selector;
    }
}
