// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep their insertion order here, so writing and toString follow it; the game's compound
     * keeps them in a hash map with no set order.
     */
    final Map<String, Tag> map = new LinkedHashMap<>();

    public CompoundTag() {}

    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, Nbt.copy(v)));
        return c;
    }

    public Set<String> m_128431_() { return map.keySet(); }

    public boolean m_128441_(String key) { return map.containsKey(key); }

    public void m_128473_(String key) { map.remove(key); }

    public boolean m_128456_() { return map.isEmpty(); }

    // type 99 matches any number, as in NBT.
    private boolean has(String key, int type) {
        Tag t = map.get(key);
        if (t == null) return false;
        int id = Nbt.id(t);
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return map.put(key, value);
    }

    public void m_128344_(String key, byte v) { map.put(key, new Val(1, v)); }
    public void m_128376_(String key, short v) { map.put(key, new Val(2, v)); }
    public void m_128405_(String key, int v) { map.put(key, new Val(3, v)); }
    public void m_128356_(String key, long v) { map.put(key, new Val(4, v)); }
    public void m_128350_(String key, float v) { map.put(key, new Val(5, v)); }
    public void m_128347_(String key, double v) { map.put(key, new Val(6, v)); }
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    public void m_128385_(String key, int[] v) { map.put(key, new Val(11, v)); }
    /**
     * A null string is stored here without a check, whereas the game's string tag rejects null at
     * once.
     */
    public void m_128359_(String key, String v) { map.put(key, StringTag.m_129297_(v)); }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    private Number num(String key) { return has(key, 99) ? (Number) ((Val) map.get(key)).v : 0; }

    public byte m_128445_(String key) { return num(key).byteValue(); }
    public short m_128448_(String key) { return num(key).shortValue(); }
    public int m_128451_(String key) { return num(key).intValue(); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public float m_128457_(String key) { return num(key).floatValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public int[] m_128465_(String key) { return has(key, 11) ? (int[]) ((Val) map.get(key)).v : new int[0]; }
    public String m_128461_(String key) { return has(key, 8) ? ((StringTag) map.get(key)).value : ""; }
    public CompoundTag m_128469_(String key) { return has(key, 10) ? (CompoundTag) map.get(key) : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        if (has(key, 9)) {
            ListTag l = (ListTag) map.get(key);
            if (l.isEmpty() || l.type == type) return l;
        }
        return new ListTag();
    }

    public boolean m_128403_(String key) { return has(key, 11) && m_128465_(key).length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be an int array of length 4 at " + key);
        int[] a = m_128465_(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public boolean equals(Object o) { return o == this || o instanceof CompoundTag c && c.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    /**
     * Prints the map's own key=value form, not the SNBT text the game's compound gives.
     */
    @Override public String toString() { return map.toString(); }
}
