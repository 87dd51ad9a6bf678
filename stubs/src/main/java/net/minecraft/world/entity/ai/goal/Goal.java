// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class Goal {
    final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /**
     * Minecraft's Goal declares this abstract; the stub answers false.
     */
    public boolean m_8036_() { return false; }
    public boolean m_8045_() { return m_8036_(); }
    public void m_8056_() {}
    public void m_8041_() {}
    public void m_8037_() {}

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
