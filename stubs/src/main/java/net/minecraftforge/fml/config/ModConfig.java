// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
