// Stand-in for Minecraft's CompoundTag: named tags, with the getters and putters the mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String name = in.readUTF();
            tag.tags.put(name, Tag.read(type, in));
        }
        return tag;
    }

    /** A deep copy, through the tag's own NBT form. */
    public static CompoundTag copyOf(CompoundTag tag) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            tag.write(new java.io.DataOutputStream(bytes));
            return read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    private double number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value : 0;
    }

    public void m_128344_(String key, byte v) {
        tags.put(key, new NumericTag((byte) 1, v));
    }

    public void m_128379_(String key, boolean v) {
        m_128344_(key, (byte) (v ? 1 : 0));
    }

    public boolean m_128471_(String key) {
        // An int 256 reads true here, while Minecraft reads it through a byte as 0, which gives
        // false.
        return number(key) != 0;
    }

    public void m_128405_(String key, int v) {
        tags.put(key, new NumericTag((byte) 3, v));
    }

    public int m_128451_(String key) {
        // Casts the stored double, so a double -3.7 gives -3 and a long 2^32+1 gives
        // Integer.MAX_VALUE, where Minecraft gives -4 and 1.
        return (int) number(key);
    }

    public void m_128356_(String key, long v) {
        tags.put(key, LongTag.m_128882_(v));
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_7046_() : 0L;
    }

    public void m_128359_(String key, String v) {
        tags.put(key, StringTag.m_129297_(v));
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.toString() : "";
    }

    public void m_128385_(String key, int[] v) {
        tags.put(key, new IntArrayTag(v));
    }

    /** getCompound: an empty compound when missing. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: an empty list when missing or of another element type. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        // Compares map text, so a byte 1, an int 1 and the string "1" under one key match, while
        // Minecraft also compares tag types.
        return o instanceof CompoundTag c && c.tags.toString().equals(tags.toString());
    }

    @Override
    public int hashCode() {
        return tags.toString().hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
