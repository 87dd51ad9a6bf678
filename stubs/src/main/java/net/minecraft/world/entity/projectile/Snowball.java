// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

// hits for no damage (the target is still hurt, so it knows who threw it)
public class Snowball extends Projectile {
    private static final EntityType<Snowball> SNOWBALL = EntityType.Builder.<Snowball>m_20704_((t, l) -> {
        throw new UnsupportedOperationException("stand-in: snowballs are only thrown");
    }, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("snowball");

    public Snowball(Level level, LivingEntity thrower) { super(SNOWBALL, level, thrower, 0.03); }
}
