// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with var-ints and UTF strings written as Minecraft writes them.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void put(byte[] bytes) {
        if (writerIndex + bytes.length > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes.length));
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
    }

    private byte[] take(int n) {
        if (readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("Reading " + n + " bytes past the end of the buffer");
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + n);
        readerIndex += n;
        return out;
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        put(new byte[]{(byte) (v ? 1 : 0)});
        return this;
    }

    public boolean readBoolean() {
        return take(1)[0] != 0;
    }

    public FriendlyByteBuf writeDouble(double v) {
        put(ByteBuffer.allocate(8).putDouble(v).array());
        return this;
    }

    public double readDouble() {
        return ByteBuffer.wrap(take(8)).getDouble();
    }

    /** writeVarInt: seven bits a byte, low bits first, the top bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            put(new byte[]{(byte) (v & 0x7F | 0x80)});
            v >>>= 7;
        }
        put(new byte[]{(byte) v});
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = take(1)[0];
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf: the UTF-8 length as a var-int, then the bytes. */
    public FriendlyByteBuf m_130070_(String s) {
        // Throws IllegalArgumentException, while Minecraft throws Netty's EncoderException with
        // the same text.
        if (s.length() > 32767) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max 32767)");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        put(bytes);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        int length = m_130242_();
        // Only the byte count is capped, so 40000 one-byte characters pass where Minecraft rejects
        // more than 32767 characters, and a negative length throws IllegalArgumentException rather
        // than DecoderException.
        if (length > 32767 * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed");
        return new String(take(length), StandardCharsets.UTF_8);
    }
}
