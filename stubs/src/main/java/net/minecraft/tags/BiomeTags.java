// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> f_207603_ = TagKey.of("worldgen/biome", "is_deep_ocean");
    public static final TagKey<Biome> f_207605_ = TagKey.of("worldgen/biome", "is_ocean");

    private BiomeTags() {}
}
