// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
    final String value;

    /**
     * Null is accepted here; the game's StringTag rejects a null string.
     */
    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return '"' + value + '"'; }
}
