// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

// moves the mob each tick by speed x its movement-speed attribute (blocks per tick), straight at the wanted
// position, or sideways/forwards for a strafe; no physics
public class MoveControl {
    static { standin.Entities.moveTick = MoveControl::tick; }

    private final Mob mob;
    private double wx, wy, wz, speed;
    private float forward, strafe;
    private int op; // 0 wait, 1 move to, 2 strafe

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        wx = x; wy = y; wz = z;
        this.speed = speed;
        op = 1;
    }

    public void m_24988_(float forward, float strafe) {
        this.forward = forward;
        this.strafe = strafe;
        speed = 0.25;
        op = 2;
    }

    private void tick() {
        double step = speed * standin.Entities.attributeValue.applyAsDouble(mob.m_21051_(Attributes.f_22279_));
        double x = mob.m_20185_(), y = mob.m_20186_(), z = mob.m_20189_();
        float yaw = mob.m_146908_();
        if (op == 1) {
            double dx = wx - x, dy = wy - y, dz = wz - z, dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist > 1.0E-4) {
                double f = Math.min(1.0, step / dist);
                // Yaw snaps straight to the goal; Minecraft turns at most 90 degrees a tick.
                if (dx * dx + dz * dz > 1.0E-6) yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                mob.m_7678_(x + dx * f, y + dy * f, z + dz * f, yaw, mob.m_146909_());
            }
        } else if (op == 2) {
            double len = Math.max(1.0, Math.sqrt(forward * forward + strafe * strafe)), s = Math.sin(Math.toRadians(yaw)), c = Math.cos(Math.toRadians(yaw));
            double f = forward / len * step, r = strafe / len * step;
            mob.m_7678_(x - s * f - c * r, y, z + c * f - s * r, yaw, mob.m_146909_());
        }
        op = 0;
    }
}
