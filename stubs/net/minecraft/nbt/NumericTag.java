// Stand-in for Minecraft's numeric NBT tags (byte 1, short 2, int 3, long 4, double 6).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Prints a bare number and has no equals, while Minecraft's numeric tags print SNBT such as 1b or
 * 1.5d and compare by type and value.
 */
public class NumericTag implements Tag {
    private final byte id;
    final double value;

    NumericTag(byte id, double value) {
        this.id = id;
        this.value = value;
    }

    static NumericTag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new NumericTag(id, in.readByte());
            case 2 -> new NumericTag(id, in.readShort());
            case 3 -> new NumericTag(id, in.readInt());
            case 4 -> LongTag.m_128882_(in.readLong());
            default -> new NumericTag(id, in.readDouble());
        };
    }

    @Override
    public byte getId() {
        return id;
    }

    public long m_7046_() {
        return (long) value;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte((int) value);
            case 2 -> out.writeShort((int) value);
            case 3 -> out.writeInt((int) value);
            case 4 -> out.writeLong(m_7046_());
            default -> out.writeDouble(value);
        }
    }

    @Override
    public String toString() {
        return id == 6 ? String.valueOf(value) : String.valueOf(m_7046_());
    }
}
