// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.util;

public class Mth {
    private Mth() {}

    /**
     * These are exact, where the game's sine and cosine read a lookup table.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static float m_14189_(float delta, float start, float end) { return start + delta * (end - start); }
}
