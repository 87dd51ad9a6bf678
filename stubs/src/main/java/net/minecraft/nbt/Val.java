// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

// Numeric and array tags: id as in NBT (1 byte .. 6 double, 7 byte[], 11 int[], 12 long[]).
final class Val implements Tag {
    final byte id;
    final Object v;

    Val(int id, Object v) { this.id = (byte) id; this.v = v; }

    Val copy() {
        return switch (id) {
            case 7 -> new Val(7, ((byte[]) v).clone());
            case 11 -> new Val(11, ((int[]) v).clone());
            case 12 -> new Val(12, ((long[]) v).clone());
            default -> this;
        };
    }

    @Override public boolean equals(Object o) { return o instanceof Val x && x.id == id && Arrays.deepEquals(new Object[]{v}, new Object[]{x.v}); }
    @Override public int hashCode() { return Arrays.deepHashCode(new Object[]{v}) * 31 + id; }
    @Override public String toString() { return v instanceof int[] a ? Arrays.toString(a) : v instanceof long[] a ? Arrays.toString(a) : v instanceof byte[] a ? Arrays.toString(a) : String.valueOf(v); }
}
