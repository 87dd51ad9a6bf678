// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String m_5758_();
}
