// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Without toString, a compound holding one fails to equal its own copy, unlike Minecraft, which
 * compares the ints.
 */
public class IntArrayTag implements Tag {
    final int[] data;

    IntArrayTag(int[] data) {
        this.data = data;
    }

    static IntArrayTag read(DataInput in) throws IOException {
        int[] d = new int[in.readInt()];
        for (int i = 0; i < d.length; i++) d[i] = in.readInt();
        return new IntArrayTag(d);
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }
}
