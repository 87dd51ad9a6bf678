// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        Random r = new Random();
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
        };
    }

    int m_188503_(int bound);
    float m_188501_();
    double m_188500_();
    boolean m_188499_();
}
