// Stand-in for Minecraft's ChunkSource: a chunk is loaded while a player is within view distance of it.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** hasChunk */
    public boolean m_5563_(int chunkX, int chunkZ) {
        return level.isChunkLoaded(chunkX, chunkZ);
    }
}
