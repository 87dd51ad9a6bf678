// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
