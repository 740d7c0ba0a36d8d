// Stand-in for Minecraft's BlockPos, packed into a long the way the game packs it.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** of: unpacks asLong. */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** asLong: 26 bits x, 26 bits z, 12 bits y. */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | ((long) m_123342_() & 0xFFFL);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        // Always a new object; Minecraft returns this for a zero offset.
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_121945_(Direction d) {
        return m_7918_(d.dx, d.dy, d.dz);
    }

    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    public BlockPos m_7495_() {
        return m_6625_(1);
    }

    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    public BlockPos m_122012_() {
        return m_122013_(1);
    }

    public BlockPos m_122013_(int n) {
        return m_7918_(0, 0, -n);
    }

    public BlockPos m_122019_() {
        return m_122020_(1);
    }

    public BlockPos m_122020_(int n) {
        return m_7918_(0, 0, n);
    }

    public BlockPos m_122024_() {
        return m_122025_(1);
    }

    public BlockPos m_122025_(int n) {
        return m_7918_(-n, 0, 0);
    }

    public BlockPos m_122029_() {
        return m_122030_(1);
    }

    public BlockPos m_122030_(int n) {
        return m_7918_(n, 0, 0);
    }

    /** immutable: positions here are never mutable. */
    public BlockPos m_7949_() {
        return this;
    }
}
