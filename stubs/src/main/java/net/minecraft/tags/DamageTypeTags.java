// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268738_ = TagKey.of("damage_type", "bypasses_invulnerability");

    private DamageTypeTags() {}
}
