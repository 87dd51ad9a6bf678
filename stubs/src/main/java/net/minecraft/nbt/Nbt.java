// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

// The NBT binary format, shared by NbtIo and the tags.
final class Nbt {
    private Nbt() {}

    static byte id(Tag t) {
        if (t instanceof Val v) return v.id;
        if (t instanceof StringTag) return 8;
        if (t instanceof ListTag) return 9;
        return 10;
    }

    static Tag copy(Tag t) {
        if (t instanceof Val v) return v.copy();
        if (t instanceof ListTag l) return l.copy();
        if (t instanceof CompoundTag c) return c.m_6426_();
        return t;
    }

    static void write(Tag t, DataOutput out) throws IOException {
        if (t instanceof StringTag s) out.writeUTF(s.value);
        else if (t instanceof CompoundTag c) {
            for (Map.Entry<String, Tag> e : c.map.entrySet()) {
                out.writeByte(id(e.getValue()));
                out.writeUTF(e.getKey());
                write(e.getValue(), out);
            }
            out.writeByte(0);
        } else if (t instanceof ListTag l) {
            out.writeByte(l.isEmpty() ? 0 : l.type);
            out.writeInt(l.size());
            for (Tag e : l) write(e, out);
        } else {
            Val v = (Val) t;
            switch (v.id) {
                case 1 -> out.writeByte((Byte) v.v);
                case 2 -> out.writeShort((Short) v.v);
                case 3 -> out.writeInt((Integer) v.v);
                case 4 -> out.writeLong((Long) v.v);
                case 5 -> out.writeFloat((Float) v.v);
                case 6 -> out.writeDouble((Double) v.v);
                case 7 -> { byte[] a = (byte[]) v.v; out.writeInt(a.length); out.write(a); }
                case 11 -> { int[] a = (int[]) v.v; out.writeInt(a.length); for (int x : a) out.writeInt(x); }
                case 12 -> { long[] a = (long[]) v.v; out.writeInt(a.length); for (long x : a) out.writeLong(x); }
                default -> throw new IOException("bad tag id " + v.id);
            }
        }
    }

    static Tag read(byte id, DataInput in, int depth) throws IOException {
        // Deeper nesting fails with an IOException here; the game throws an unchecked exception at
        // the same depth limit.
        if (depth > 512) throw new IOException("NBT too deep");
        switch (id) {
            case 1: return new Val(1, in.readByte());
            case 2: return new Val(2, in.readShort());
            case 3: return new Val(3, in.readInt());
            case 4: return new Val(4, in.readLong());
            case 5: return new Val(5, in.readFloat());
            case 6: return new Val(6, in.readDouble());
            case 7: { byte[] a = new byte[len(in)]; in.readFully(a); return new Val(7, a); }
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int n = len(in);
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(read(type, in, depth + 1));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.map.put(key, read(t, in, depth + 1));
                }
                return c;
            }
            case 11: { int[] a = new int[len(in)]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new Val(11, a); }
            case 12: { long[] a = new long[len(in)]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new Val(12, a); }
            default: throw new IOException("bad tag id " + id);
        }
    }

    private static int len(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("negative NBT length");
        return n;
    }
}
