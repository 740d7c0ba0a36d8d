// Stand-in for Minecraft's LongTag; the long is kept whole, not through a double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        super((byte) 4, data);
        this.data = data;
    }

    /** valueOf */
    public static LongTag m_128882_(long v) {
        return new LongTag(v);
    }

    @Override
    public long m_7046_() {
        return data;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(data);
    }
}
