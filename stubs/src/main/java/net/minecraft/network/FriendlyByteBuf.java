// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public int readInt() { return buf.readInt(); }
    public FriendlyByteBuf writeLong(long v) { buf.writeLong(v); return this; }
    public long readLong() { return buf.readLong(); }
    public FriendlyByteBuf writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }

    private void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { buf.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        buf.writeByte(v);
    }

    private int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130077_(UUID id) { buf.writeLong(id.getMostSignificantBits()); buf.writeLong(id.getLeastSignificantBits()); return this; }
    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); }

    /**
     * Writes three ints here; the game packs the position into one long, so the bytes differ.
     */
    public FriendlyByteBuf m_130064_(BlockPos pos) { buf.writeInt(pos.m_123341_()); buf.writeInt(pos.m_123342_()); buf.writeInt(pos.m_123343_()); return this; }
    public BlockPos m_130135_() { return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()); }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Throws IllegalArgumentException where the game throws netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130277_() { return m_130136_(32767); }

    public String m_130136_(int maxLength) {
        int n = readVarInt();
        // Bad lengths throw IllegalStateException here; the game throws netty's DecoderException.
        if (n < 0 || n > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is invalid: " + n);
        String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
        buf.skipBytes(n);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    // A null tag is written as a single 0 byte, as in NBT.
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) { buf.writeByte(0); return this; }
        try { NbtIo.write(tag, new ByteBufOutputStream(buf)); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    public CompoundTag m_130260_() {
        if (buf.getByte(buf.readerIndex()) == 0) { buf.readByte(); return null; }
        // No size cap here; the game limits a read tag to 2097152 bytes.
        try { return NbtIo.read(new ByteBufInputStream(buf)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Sends the whole saved stack; the game sends the item id, a count byte and the stack's tag.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        buf.writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) m_130079_(stack.m_41739_(new CompoundTag()));
        return this;
    }

    public ItemStack m_130267_() { return buf.readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_; }
}
