// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// Vanilla sounds: ids follow what the mod's use implies; where nothing does, "minecraft:<srg name>".
public class SoundEvents {
    public static final SoundEvent f_12275_ = of("entity.experience_orb.pickup");
    public static final SoundEvent f_12382_ = of("entity.skeleton.shoot");
    public static final SoundEvent f_12479_ = of("entity.snowball.throw");
    public static final SoundEvent f_12507_ = of("entity.villager.no");
    public static final SoundEvent f_11871_ = of("f_11871_");
    public static final SoundEvent f_12019_ = of("f_12019_");
    public static final SoundEvent f_12423_ = of("f_12423_");
    public static final SoundEvent f_12639_ = of("f_12639_");
    public static final SoundEvent f_12642_ = of("f_12642_");

    private SoundEvents() {}

    private static SoundEvent of(String path) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", path)); }
}
