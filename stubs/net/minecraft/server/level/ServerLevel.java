// Stand-in for Minecraft's ServerLevel: players, saved data, structure positions and the server's queries.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final Map<TagKey<Structure>, List<BlockPos>> structures = new HashMap<>();

    public ServerLevel(Path worldFolder) {
        super(Level.f_46428_);
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve("data"));
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        entities.add(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        players.remove(entity);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getAllEntities: a snapshot, so entities may be added or removed while it is walked. */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    /** One game tick: game time and day time advance. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    /** sendParticles: particles are not shown by the stand-in. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public void addStructure(TagKey<Structure> tag, BlockPos pos) {
        structures.computeIfAbsent(tag, k -> new ArrayList<>()).add(pos);
    }

    /** findNearestMapStructure: the nearest registered position within radius chunks, or null. */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos p : structures.getOrDefault(tag, List.of())) {
            double dx = p.m_123341_() - from.m_123341_(), dz = p.m_123343_() - from.m_123343_();
            double d = dx * dx + dz * dz;
            if (d < bestDist && Math.sqrt(d) <= radius * 16.0) {
                best = p;
                bestDist = d;
            }
        }
        return best;
    }
}
