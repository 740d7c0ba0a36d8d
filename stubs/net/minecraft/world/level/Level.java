// Stand-in for Minecraft's Level: blocks in a map over generated flat ground, block entities, entities, time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create("minecraft:overworld");
    /** The generated ground: grass at this height, dirt and stone below, air above. */
    public static final int GROUND_Y = 63;
    public static final int MIN_Y = -64;
    /** View distance in chunks. */
    public static final int VIEW_DISTANCE = 10;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.m_216327_();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private int topY = GROUND_Y;
    protected long gameTime;
    protected long dayTime;
    private boolean raining;
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public abstract List<? extends Player> m_6907_();

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide */
    public boolean m_5776_() {
        // Always false here; the game answers by which side the level runs on.
        return false;
    }

    public RandomSource m_213780_() {
        return random;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** isNight */
    public boolean m_46462_() {
        // Decided here by time of day alone; the game goes by sky darkness, which rain and thunder
        // also raise.
        long t = dayTime % 24000L;
        return t >= 13000L && t < 23000L;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /** isRainingAt: rain reaches blocks open to the sky, on or above the rain line. */
    public boolean m_46758_(BlockPos pos) {
        // The game also requires the biome's precipitation at the position to be rain, so snowy or
        // dry biomes never count there; this stub has no biomes.
        return raining && m_45527_(pos) && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        if (y > GROUND_Y || y < MIN_Y) return Blocks.f_50016_.m_49966_();
        if (y == GROUND_Y) return Blocks.f_50440_.m_49966_();
        return y >= GROUND_Y - 3 ? Blocks.f_50493_.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    /** setBlock: a new block gets a fresh block entity if it holds one; a changed state of the same block keeps it. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbours update, and the call returns true even outside
        // the build height, where the game returns false.
        BlockState old = m_8055_(pos);
        blocks.put(pos.m_7949_(), state);
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity gone = blockEntities.remove(pos);
            // a chest replaced by another block spills what it holds, as the game's chest does
            if (gone instanceof ChestBlockEntity) {
                for (int slot = 0; slot < gone.m_6643_(); slot++) {
                    if (!gone.m_8020_(slot).m_41619_()) {
                        m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, gone.m_8020_(slot)));
                    }
                }
            }
            BlockEntity be = state.m_60734_().newBlockEntity(pos);
            if (be != null) blockEntities.put(pos.m_7949_(), be);
        }
        if (!state.m_60795_()) topY = Math.max(topY, pos.m_123342_());
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public FluidState m_6425_(BlockPos pos) {
        return new FluidState(!m_8055_(pos).m_60734_().has(net.minecraft.world.level.block.Block.FLUID));
    }

    /** getHeight: one above the highest block that stops movement or holds fluid. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = topY; y >= MIN_Y; y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (m_8055_(p).blocksMotion() || !m_6425_(p).m_76178_()) return y + 1;
        }
        return MIN_Y;
    }

    /** canSeeSky: nothing but air or see-through blocks above. */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y <= topY; y++) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).blocksMotion()) return false;
        }
        return true;
    }

    public ChunkSource m_7726_() {
        return chunkSource;
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        for (Player p : m_6907_()) {
            BlockPos at = p.m_20183_();
            if (Math.abs((at.m_123341_() >> 4) - chunkX) <= VIEW_DISTANCE && Math.abs((at.m_123343_() >> 4) - chunkZ) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return isChunkLoaded(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** getEntitiesOfClass: entities whose position lies in the box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            // The game tests each entity's bounding box against the box, so an entity overlapping
            // its edge counts there but not here.
            if (type.isInstance(e) && box.m_82393_(e.m_20185_(), e.m_20186_(), e.m_20189_())) out.add(type.cast(e));
        }
        return out;
    }

    /** playSound: sounds are not played by the stand-in. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
