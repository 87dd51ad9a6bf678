/*
 * Runs five Goal subclasses for a CustomGuardEntity: a crossbow goal, a bow goal, a low-health
 * retreat, a return to a fixed anchor block and a back-and-forth patrol over configured points.
 * Each goal keeps its own tick counters, cleared in its m_8056_. The retreat and patrol goals read
 * GuardData.GuardSavedData on every call, so config changes apply on the next tick. The patrol
 * goal stores its position in the guard's currentPatrolIndex and patrolForward, so the route
 * resumes where it left off after the goal stops and restarts.
 */
package me.cryo.hearthandhoard.features.guard;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class GuardGoals {

    /**
     * Stages of the crossbow goal, visited in declaration order and wrapping from READY_TO_ATTACK
     * back to UNCHARGED after each shot.
     */
    public enum CrossbowState {
        UNCHARGED,
        CHARGING,
        CHARGED,
        READY_TO_ATTACK
    }

    public static class GuardCrossbowGoal extends Goal {
        private final CustomGuardEntity mob;
        private final double speedModifier;
        /**
         * Squared once here so m_8037_ can compare it directly with the squared distance; a radius
         * of 8 gives 64.
         */
        private final float attackRadiusSqr;
        private CrossbowState crossbowState = CrossbowState.UNCHARGED;
        /**
         * Signed streak: positive values count consecutive ticks with sight, negative values count
         * consecutive ticks without, and it resets to 0 whenever sight flips.
         */
        private int seeTime;
        /**
         * Ticks left in CHARGED before the goal moves on to READY_TO_ATTACK.
         */
        private int attackDelay;

        public GuardCrossbowGoal(CustomGuardEntity mob, double speedModifier, float attackRadius) {
            this.mob = mob;
            this.speedModifier = speedModifier;
            this.attackRadiusSqr = attackRadius * attackRadius;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // All three conditions must hold, and m_8045_ reuses this check, so the goal ends as
            // soon as the target is gone, m_6084_ turns false or no crossbow is found.
            return mob.m_5448_() != null && mob.m_5448_().m_6084_() && hasCrossbow();
        }

        private boolean hasCrossbow() {
            return mob.m_21093_(is -> is.m_41720_() instanceof CrossbowItem);
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            // Each activation starts from UNCHARGED with a zero streak, so charging progress from
            // an earlier run is dropped.
            this.seeTime = 0;
            this.crossbowState = CrossbowState.UNCHARGED;
        }

        @Override
        public void m_8041_() {
            // Undoes what the UNCHARGED branch started: m_6136_ is reset, and m_5810_ runs only
            // when m_6117_ reports true.
            mob.m_6136_(false);
            this.seeTime = 0;
            if (mob.m_6117_()) {
                mob.m_5810_();
            }
        }

        @Override
        public void m_8037_() {
            LivingEntity target = mob.m_5448_();
            if (target == null) return;

            boolean hasLineOfSight = mob.m_21574_().m_148306_(target);
            boolean wasSeeing = this.seeTime > 0;
            // On a flip the streak restarts from zero before counting, so a streak of 12 becomes
            // -1 on the first tick without sight.
            if (hasLineOfSight != wasSeeing) {
                this.seeTime = 0;
            }

            if (hasLineOfSight) {
                this.seeTime++;
            } else {
                this.seeTime--;
            }

            double distSqr = mob.m_20280_(target);
            // Both range and at least five consecutive ticks of sight are needed, so a guard that
            // just regained sight keeps approaching for a few more ticks.
            boolean canShoot = distSqr <= attackRadiusSqr && this.seeTime >= 5;

            if (canShoot) {
                mob.m_21573_().m_26573_();
            } else {
                mob.m_21573_().m_5624_(target, speedModifier);
            }

            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

            // Only one branch runs per tick, so each state change takes effect on the following
            // tick.
            if (crossbowState == CrossbowState.UNCHARGED) {
                if (canShoot) {
                    // The hand is the one ProjectileUtil.getWeaponHoldingHand picks for a
                    // CrossbowItem; the state moves to CHARGING only in range, and m_6136_(true)
                    // is set alongside.
                    mob.m_6672_(ProjectileUtil.getWeaponHoldingHand(mob, item -> item instanceof CrossbowItem));
                    crossbowState = CrossbowState.CHARGING;
                    mob.m_6136_(true);
                }
            } else if (crossbowState == CrossbowState.CHARGING) {
                if (!mob.m_6117_()) {
                    crossbowState = CrossbowState.UNCHARGED;
                }

                int ticksUsing = mob.m_21252_();
                ItemStack stack = mob.m_21211_();
                // Charging completes once m_21252_ reaches CrossbowItem.m_40939_ for the stack in
                // use; then the guard waits 10 ticks plus m_188503_(20) before it may shoot.
                if (ticksUsing >= CrossbowItem.m_40939_(stack)) {
                    mob.m_21253_();
                    crossbowState = CrossbowState.CHARGED;
                    attackDelay = 10 + mob.m_217043_().m_188503_(20);
                    mob.m_6136_(false);
                }
            } else if (crossbowState == CrossbowState.CHARGED) {
                attackDelay--;
                // Checked with equality once per tick, so the delay counts down exactly once to
                // READY_TO_ATTACK.
                if (attackDelay == 0) {
                    crossbowState = CrossbowState.READY_TO_ATTACK;
                }
            } else if (crossbowState == CrossbowState.READY_TO_ATTACK && hasLineOfSight) {
                mob.m_6504_(target, 1.0F);
                crossbowState = CrossbowState.UNCHARGED;
            }
        }
    }

    public static class GuardBowGoal extends Goal {
        private final CustomGuardEntity guard;
        private final double speedModifier;
        private final int attackIntervalMin;
        private final float attackRadiusSqr;
        /**
         * Countdown before the next m_6672_; -1 at rest, and each shot sets it to
         * attackIntervalMin.
         */
        private int attackTime = -1;
        private int seeTime;
        private boolean strafingClockwise;
        private boolean strafingBackwards;
        /**
         * -1 means not strafing; otherwise it counts ticks in range with sight and is reset to 0
         * every 20 ticks.
         */
        private int strafeTime = -1;

        public GuardBowGoal(CustomGuardEntity guard, double speed, int interval, float radius) {
            this.guard = guard;
            this.speedModifier = speed;
            this.attackIntervalMin = interval;
            this.attackRadiusSqr = radius * radius;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return guard.m_5448_() != null && guard.m_5448_().m_6084_() && guard.m_21093_(is -> is.m_41720_() instanceof BowItem);
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            super.m_8056_();
            guard.m_21561_(true);
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            guard.m_21561_(false);
            this.seeTime = 0;
            // With attackTime back at -1, the first decrement after a restart gives -2, so drawing
            // can begin on the first tick.
            this.attackTime = -1;
            guard.m_5810_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = guard.m_5448_();
            if (target == null) return;

            double distSqr = guard.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            boolean canSee = guard.m_21574_().m_148306_(target);
            boolean wasSeeing = this.seeTime > 0;

            if (canSee != wasSeeing) {
                this.seeTime = 0;
            }

            if (canSee) {
                this.seeTime++;
            } else {
                this.seeTime--;
            }

            // Needs 20 ticks of sight, four times the crossbow goal's threshold, before the guard
            // holds position instead of approaching.
            if (distSqr <= attackRadiusSqr && this.seeTime >= 20) {
                guard.m_21573_().m_26573_();
                strafeTime++;
            } else {
                guard.m_21573_().m_5624_(target, speedModifier);
                strafeTime = -1;
            }

            // Every 20 ticks of strafing, each direction flips on its own when m_188501_() is
            // below 0.3.
            if (strafeTime >= 20) {
                if (guard.m_217043_().m_188501_() < 0.3D) {
                    strafingClockwise = !strafingClockwise;
                }
                if (guard.m_217043_().m_188501_() < 0.3D) {
                    strafingBackwards = !strafingBackwards;
                }
                strafeTime = 0;
            }

            // Thresholds are on squared distance: with radius 10 (100), beyond about 8.66 blocks
            // (75) forces forward, inside 5 blocks (25) forces backwards, and in between the
            // previous choice stays.
            if (strafeTime > -1) {
                if (distSqr > attackRadiusSqr * 0.75F) {
                    strafingBackwards = false;
                } else if (distSqr < attackRadiusSqr * 0.25F) {
                    strafingBackwards = true;
                }
                // Backwards gives -0.5 on the first axis, and clockwise gives 0.5 on the second.
                guard.m_21566_().m_24988_(strafingBackwards ? -0.5F : 0.5F, strafingClockwise ? 0.5F : -0.5F);
                guard.m_21391_(target, 30.0F, 30.0F);
            } else {
                guard.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }

            // While drawing: more than 60 ticks without sight abandons the draw, and with sight
            // the arrow is released after 20 ticks, with strength from BowItem.m_40661_ of the
            // ticks drawn.
            if (guard.m_6117_()) {
                if (!canSee && this.seeTime < -60) {
                    guard.m_5810_();
                } else if (canSee) {
                    int ticksUsing = guard.m_21252_();
                    if (ticksUsing >= 20) {
                        guard.m_5810_();
                        guard.m_6504_(target, BowItem.m_40661_(ticksUsing));
                        attackTime = attackIntervalMin;
                    }
                }
            } else if (--attackTime <= 0 && this.seeTime >= -60) {
                guard.m_6672_(ProjectileUtil.getWeaponHoldingHand(guard, item -> item instanceof BowItem));
            }
        }
    }

    /**
     * Backs off at low health, moving toward the configured anchor when there is one and keeping
     * the off-hand item in use.
     */
    public static class GuardRetreatGoal extends Goal {
        private final CustomGuardEntity guard;

        public GuardRetreatGoal(CustomGuardEntity guard) {
            this.guard = guard;
            // Unlike the other goals, this one also claims Flag.TARGET.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            // Starts only when retreat is enabled in the config, a target exists and health is
            // under 20 percent of m_21233_.
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(guard.m_20194_()).getConfig(guard.configId);
            if (config != null && config.tacticalRetreat) {
                return guard.m_21223_() < guard.m_21233_() * 0.2F && guard.m_5448_() != null;
            }
            return false;
        }

        @Override
        public void m_8056_() {
            // Passes null to m_6710_ before the path is chosen.
            guard.m_6710_(null);
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(guard.m_20194_()).getConfig(guard.configId);
            if (config != null && config.anchor != null) {
                guard.m_21573_().m_26519_(config.anchor.m_123341_(), config.anchor.m_123342_(), config.anchor.m_123343_(), 1.2D);
            }
            // Starts using the off hand only when it holds Items.f_42740_; m_8037_ repeats this
            // check on every tick.
            if (!guard.m_21206_().m_41619_() && guard.m_21206_().m_41720_() == Items.f_42740_) {
                guard.m_6672_(InteractionHand.OFF_HAND);
            }
        }

        @Override
        public void m_8037_() {
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(guard.m_20194_()).getConfig(guard.configId);
            // The anchor path is requested again only once m_26571_ reports true; with no anchor
            // set, this goal gives the guard no destination.
            if (config != null && config.anchor != null && guard.m_21573_().m_26571_()) {
                guard.m_21573_().m_26519_(config.anchor.m_123341_(), config.anchor.m_123342_(), config.anchor.m_123343_(), 1.2D);
            }
            if (!guard.m_21206_().m_41619_() && guard.m_21206_().m_41720_() == Items.f_42740_) {
                guard.m_6672_(InteractionHand.OFF_HAND);
            }
        }

        @Override
        public void m_8041_() {
            guard.m_5810_();
        }

        @Override
        public boolean m_8045_() {
            // Continuing uses 30 percent against the 20 percent start, so with maximum health 20
            // the retreat starts below 4 and lasts until 6; the config is not rechecked here.
            return guard.m_21223_() < guard.m_21233_() * 0.3F;
        }
    }

    /**
     * Walks the guard back onto a fixed block, first by pathing and then by direct steps near the
     * end, while nobody is targeted.
     */
    public static class ReturnToAnchorGoal extends Goal {
        private final CustomGuardEntity guard;
        private final BlockPos anchor;
        private final double maxDist;
        private int pathRecalcDelay = 0;
        private int stuckCheckTimer = 0;
        /**
         * -1 marks that no distance sample has been taken yet.
         */
        private double lastDistSq = -1;
        private int stuckSamples = 0;

        public ReturnToAnchorGoal(CustomGuardEntity guard, BlockPos anchor, double maxDist) {
            this.guard = guard;
            this.anchor = anchor;
            this.maxDist = maxDist;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (anchor == null) return false;
            if (guard.m_5448_() != null) return false;
            // Measured at the guard's own height, so only horizontal offset counts; 0.05 squared
            // is about 0.22 blocks from the block centre.
            return guard.m_20275_(anchor.m_123341_() + 0.5, guard.m_20186_(), anchor.m_123343_() + 0.5) > 0.05D;
        }

        @Override
        public void m_8056_() {
            pathRecalcDelay = 0;
            stuckCheckTimer = 0;
            lastDistSq = -1;
            stuckSamples = 0;
        }

        @Override
        public void m_8037_() {
            // Adding 0.5 aims at the centre of the block rather than its corner.
            double targetX = anchor.m_123341_() + 0.5;
            double targetY = anchor.m_123342_();
            double targetZ = anchor.m_123343_() + 0.5;

            double distSq = guard.m_20275_(targetX, guard.m_20186_(), targetZ);
            double yDist = Math.abs(guard.m_20186_() - targetY);

            guard.m_21563_().m_24950_(targetX, targetY + 1.0, targetZ, 10.0F, 10.0F);

            // Arrived: within a small horizontal distance and less than one block of height difference
            if (distSq < 0.05D && yDist < 1.0D) {
                // Also passes zeros to m_20334_ so no leftover velocity carries the guard past the
                // point.
                guard.m_21573_().m_26573_();
                guard.m_20334_(0, 0, 0);
                return;
            }

            // "Micro-Stepping" logic for precision
            if (distSq < 1.5D && guard.m_21573_().m_26571_() && yDist < 1.0D) {
                // Within 1.5 squared (about 1.22 blocks) and once m_26571_ is true, direct steps
                // at 0.4 replace pathing; the early return also pauses the stuck counters.
                guard.m_21566_().m_6849_(targetX, targetY, targetZ, 0.4D);
                return;
            }

            if (pathRecalcDelay > 0) pathRecalcDelay--;

            // A path is requested when m_26571_ is true or at most once per 20 ticks; if none is
            // found within 3.0 squared (about 1.73 blocks), the guard steps straight at speed 1.0.
            if (guard.m_21573_().m_26571_() || pathRecalcDelay <= 0) {
                boolean hasPath = guard.m_21573_().m_26519_(targetX, targetY, targetZ, 1.0D);
                pathRecalcDelay = 20;
                if (!hasPath && distSq < 3.0D) {
                    guard.m_21566_().m_6849_(targetX, targetY, targetZ, 1.0D);
                }
            }

            // Stuck detection
            stuckCheckTimer++;
            // Every 20 ticks the squared distance is compared with the last sample; five samples
            // in a row changing by under 0.2 (about 100 ticks) push the next timed path request
            // back to 40 ticks.
            if (stuckCheckTimer >= 20) {
                if (lastDistSq >= 0 && Math.abs(lastDistSq - distSq) < 0.2D) {
                    stuckSamples++;
                    if (stuckSamples >= 5) {
                        pathRecalcDelay = 40; // Respite
                        stuckSamples = 0;
                    }
                } else {
                    stuckSamples = 0;
                }
                lastDistSq = distSq;
                stuckCheckTimer = 0;
            }
        }
    }

    /**
     * Walks the guard along the configured patrol points, reversing at each end, optionally
     * pausing there, and skipping points it cannot reach.
     */
    public static class GuardPatrolGoal extends Goal {
        private final CustomGuardEntity guard;
        private int pathRecalcDelay = 0;
        private int stuckCheckTimer = 0;
        private double lastDistSq = -1;
        private int stuckSamples = 0;
        private int waitTimer = 0;

        public GuardPatrolGoal(CustomGuardEntity guard) {
            this.guard = guard;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(guard.m_20194_()).getConfig(guard.configId);
            if (config.patrolPoints.isEmpty()) return false;
            if (guard.m_5448_() != null && guard.m_5448_().m_6084_()) return false;
            return true;
        }

        @Override
        public void m_8056_() {
            pathRecalcDelay = 0;
            stuckCheckTimer = 0;
            lastDistSq = -1;
            stuckSamples = 0;
            waitTimer = 0;
        }

        /**
         * Ping-pong order: with four points, stepping forward past index 3 goes to 2 and reverses,
         * and stepping back past 0 goes to 1 and turns forward; a single point stays at 0. The
         * counters reset so the next point starts fresh.
         */
        private void advancePatrol(GuardData.GuardConfig config) {
            if (config.patrolPoints.size() > 1) {
                if (guard.patrolForward) {
                    guard.currentPatrolIndex++;
                    if (guard.currentPatrolIndex >= config.patrolPoints.size()) {
                        guard.currentPatrolIndex = Math.max(0, config.patrolPoints.size() - 2);
                        guard.patrolForward = false;
                    }
                } else {
                    guard.currentPatrolIndex--;
                    if (guard.currentPatrolIndex < 0) {
                        guard.currentPatrolIndex = Math.min(1, config.patrolPoints.size() - 1);
                        guard.patrolForward = true;
                    }
                }
            }
            pathRecalcDelay = 0;
            stuckSamples = 0;
            lastDistSq = -1;
            waitTimer = 0;
        }

        @Override
        public void m_8037_() {
            GuardData.GuardSavedData data = GuardData.GuardSavedData.get(guard.m_20194_());
            GuardData.GuardConfig config = data.getConfig(guard.configId);
            if (config.patrolPoints.isEmpty()) return;

            // Clamp the patrol index into the current list bounds
            if (guard.currentPatrolIndex >= config.patrolPoints.size()) {
                guard.currentPatrolIndex = Math.max(0, config.patrolPoints.size() - 1);
                guard.patrolForward = false;
            }
            if (guard.currentPatrolIndex < 0) {
                guard.currentPatrolIndex = 0; 
                guard.patrolForward = true;
            }

            BlockPos targetPos = config.patrolPoints.get(guard.currentPatrolIndex);
            double targetX = targetPos.m_123341_() + 0.5;
            double targetY = targetPos.m_123342_();
            double targetZ = targetPos.m_123343_() + 0.5;

            double distSq = guard.m_20275_(targetX, guard.m_20186_(), targetZ);
            double yDist = Math.abs(guard.m_20186_() - targetY);
            // Looser than the anchor goal: under 2.5 squared horizontally (about 1.58 blocks) and
            // under two blocks of height.
            boolean reached = distSq < 2.5D && yDist < 2.0D;

            if (reached) {
                // Pauses happen only at the first and last points; middle points are passed
                // straight through.
                boolean isExtremity = (guard.currentPatrolIndex == 0 || guard.currentPatrolIndex == config.patrolPoints.size() - 1);
                if (config.patrolWaitTime > 0 && isExtremity) {
                    // Zero means no pause has started; the first tick on the point sets
                    // patrolWaitTime seconds in ticks, so 3 gives 60.
                    if (waitTimer == 0) {
                        waitTimer = config.patrolWaitTime * 20;
                        guard.m_21573_().m_26573_();
                    } else {
                        waitTimer--;
                        // The look angle swings up to 45 degrees either side of m_146908_,
                        // following sin(waitTimer * 0.1), which repeats about every 63 ticks.
                        float sweepAngle = guard.m_146908_() + (float) Math.sin(waitTimer * 0.1) * 45.0F;
                        guard.m_21563_().m_24950_(guard.m_20185_() + Math.cos(Math.toRadians(sweepAngle + 90)), guard.m_20188_(), guard.m_20189_() + Math.sin(Math.toRadians(sweepAngle + 90)), 10F, 10F);
                        if (waitTimer <= 0) advancePatrol(config);
                    }
                } else {
                    advancePatrol(config);
                }
            } else {
                guard.m_21563_().m_24950_(targetX, targetY + 1.0, targetZ, 10.0F, 10.0F);
                
                if (pathRecalcDelay > 0) pathRecalcDelay--;
                if (guard.m_21573_().m_26571_() || pathRecalcDelay <= 0) {
                    // Uses the configured patrol speed, and the direct-move fallback reaches out
                    // to 16 squared (4 blocks), wider than the anchor goal's.
                    boolean hasPath = guard.m_21573_().m_26519_(targetX, targetY, targetZ, config.patrolSpeed);
                    pathRecalcDelay = 20; 
                    
                    // No path found but the point is close: move towards it directly
                    if (!hasPath && distSq < 16.0D) {
                        guard.m_21566_().m_6849_(targetX, targetY, targetZ, config.patrolSpeed);
                    }
                }

                stuckCheckTimer++;
                // Four stuck samples in a row (about 80 ticks) give up on the point through
                // advancePatrol, which also clears the samples.
                if (stuckCheckTimer >= 20) {
                    if (lastDistSq >= 0 && Math.abs(lastDistSq - distSq) < 0.2D) {
                        stuckSamples++;
                        if (stuckSamples >= 4) advancePatrol(config);
                    } else {
                        stuckSamples = 0;
                    }
                    lastDistSq = distSq;
                    stuckCheckTimer = 0;
                }
            }
        }
    }
}
