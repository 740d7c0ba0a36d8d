/*
 * Keeps per-dimension encounter bookkeeping across saves: position sets, position-keyed maps of
 * deadlines or timing arrays, and an ordered deque of bandit camps. get hands out the one record
 * for a level; load rebuilds it from NBT and m_7176_ writes it back under the same keys, each
 * position packed into a single long. The collections are public and changed in place by callers,
 * and changing them does not by itself mark the record for saving.
 */
package com.zalnorio.randomencounters.encounter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent, per-level bookkeeping for world encounters, stored in the level's saved data
 * under {@code randomencounters_data}.
 */
public class EncounterData extends SavedData {

    /**
     * Also used as the key in the level's data storage, so renaming it would orphan existing
     * saves.
     */
    private static final String NAME = "randomencounters_data";

    /** Totem positions. */
    public final Set<BlockPos> totems = new HashSet<>();
    /** Fake ore positions. */
    public final Set<BlockPos> fakeOres = new HashSet<>();
    /** Mimic chest positions. */
    public final Set<BlockPos> mimicChests = new HashSet<>();
    /** Witch altar positions. */
    public final Set<BlockPos> witchAltars = new HashSet<>();
    /** Illusion traps: {@code from} position to {@code to} position. */
    public final Map<BlockPos, BlockPos> illusionTraps = new HashMap<>();
    /** Bandit camp positions, in insertion order. */
    public final Deque<BlockPos> banditCamps = new ArrayDeque<>();
    /** Santa gifts: gift position to the game time it expires. */
    public final Map<BlockPos, Long> santaGifts = new HashMap<>();
    /** Santa runs: landing position to {@code {start, end, sx, sz}}. */
    public final Map<BlockPos, long[]> santaRuns = new HashMap<>();
    /** Active gift hunts: anchor to hunt deadline game time. */
    public final Map<BlockPos, Long> giftHunts = new HashMap<>();
    /** Gift hunt chests to their hunt's anchor. */
    public final Map<BlockPos, BlockPos> giftHuntChests = new HashMap<>();
    /** Firework shows: center position to {@code {next, left, until}}. */
    public final Map<BlockPos, long[]> fireworkShows = new HashMap<>();

    /** Fetches (or lazily creates) the data record for the given dimension. */
    public static EncounterData get(ServerLevel level) {
        // The storage reuses the record already held for this level, runs load if a saved file
        // exists, and otherwise builds an empty record with the no-argument constructor.
        return level.m_8895_().m_164861_(EncounterData::load, EncounterData::new, NAME);
    }

    /**
     * A key missing from the tag yields an empty list, so older saves without newer fields load
     * with those collections empty.
     */
    private static EncounterData load(CompoundTag tag) {
        EncounterData data = new EncounterData();
        // Type 4 is the NBT long tag and type 10 the compound tag; each list is read with the
        // element type that m_7176_ writes.
        data.totems.addAll(readPositions(tag.m_128437_("totems", 4)));
        data.fakeOres.addAll(readPositions(tag.m_128437_("fakeOres", 4)));
        data.mimicChests.addAll(readPositions(tag.m_128437_("mimicChests", 4)));
        data.witchAltars.addAll(readPositions(tag.m_128437_("witchAltars", 4)));
        ListTag traps = tag.m_128437_("illusionTraps", 10);
        for (int i = 0; i < traps.size(); i++) {
            CompoundTag t = traps.m_128728_(i);
            // If two entries share a from position, the later one in the list wins.
            data.illusionTraps.put(BlockPos.m_122022_(t.m_128454_("from")), BlockPos.m_122022_(t.m_128454_("to")));
        }
        // readPositions drops duplicates, so a camp saved twice reloads once, and addLast keeps
        // the saved order with the oldest at the head.
        for (BlockPos p : readPositions(tag.m_128437_("banditCamps", 4))) data.banditCamps.addLast(p);
        ListTag gifts = tag.m_128437_("santaGifts", 10);
        for (int i = 0; i < gifts.size(); i++) {
            CompoundTag g = gifts.m_128728_(i);
            data.santaGifts.put(BlockPos.m_122022_(g.m_128454_("pos")), g.m_128454_("expires"));
        }
        ListTag runs = tag.m_128437_("santaRuns", 10);
        for (int i = 0; i < runs.size(); i++) {
            CompoundTag r = runs.m_128728_(i);
            // The array order {start, end, sx, sz} must match the indices m_7176_ writes, or
            // fields would swap on reload.
            data.santaRuns.put(BlockPos.m_122022_(r.m_128454_("landing")),
                    new long[]{r.m_128454_("start"), r.m_128454_("end"), r.m_128454_("sx"), r.m_128454_("sz")});
        }
        ListTag hunts = tag.m_128437_("giftHunts", 10);
        for (int i = 0; i < hunts.size(); i++) {
            CompoundTag h = hunts.m_128728_(i);
            data.giftHunts.put(BlockPos.m_122022_(h.m_128454_("anchor")), h.m_128454_("deadline"));
        }
        ListTag huntChests = tag.m_128437_("giftHuntChests", 10);
        for (int i = 0; i < huntChests.size(); i++) {
            CompoundTag c = huntChests.m_128728_(i);
            data.giftHuntChests.put(BlockPos.m_122022_(c.m_128454_("pos")), BlockPos.m_122022_(c.m_128454_("anchor")));
        }
        ListTag shows = tag.m_128437_("fireworkShows", 10);
        for (int i = 0; i < shows.size(); i++) {
            CompoundTag s = shows.m_128728_(i);
            // For example, a show saved with next 1200, left 5 and until 2400 reloads as the array
            // {1200, 5, 2400}.
            data.fireworkShows.put(BlockPos.m_122022_(s.m_128454_("center")),
                    new long[]{s.m_128454_("next"), s.m_128454_("left"), s.m_128454_("until")});
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("totems", writePositions(totems));
        tag.m_128365_("fakeOres", writePositions(fakeOres));
        tag.m_128365_("mimicChests", writePositions(mimicChests));
        tag.m_128365_("witchAltars", writePositions(witchAltars));
        ListTag traps = new ListTag();
        for (Map.Entry<BlockPos, BlockPos> e : illusionTraps.entrySet()) {
            CompoundTag t = new CompoundTag();
            // Each BlockPos is packed into one long and unpacked by BlockPos.m_122022_ in load.
            t.m_128356_("from", e.getKey().m_121878_());
            t.m_128356_("to", e.getValue().m_121878_());
            traps.add(t);
        }
        tag.m_128365_("illusionTraps", traps);
        tag.m_128365_("banditCamps", writePositions(banditCamps));
        ListTag gifts = new ListTag();
        for (Map.Entry<BlockPos, Long> e : santaGifts.entrySet()) {
            CompoundTag g = new CompoundTag();
            g.m_128356_("pos", e.getKey().m_121878_());
            g.m_128356_("expires", e.getValue());
            gifts.add(g);
        }
        tag.m_128365_("santaGifts", gifts);
        ListTag runs = new ListTag();
        for (Map.Entry<BlockPos, long[]> e : santaRuns.entrySet()) {
            CompoundTag r = new CompoundTag();
            r.m_128356_("landing", e.getKey().m_121878_());
            long[] v = e.getValue();
            // Every santaRuns value needs at least four elements, or this line throws
            // ArrayIndexOutOfBoundsException during saving.
            r.m_128356_("start", v[0]); r.m_128356_("end", v[1]);
            r.m_128356_("sx", v[2]); r.m_128356_("sz", v[3]);
            runs.add(r);
        }
        tag.m_128365_("santaRuns", runs);
        ListTag hunts = new ListTag();
        for (Map.Entry<BlockPos, Long> e : giftHunts.entrySet()) {
            CompoundTag h = new CompoundTag();
            h.m_128356_("anchor", e.getKey().m_121878_());
            h.m_128356_("deadline", e.getValue());
            hunts.add(h);
        }
        tag.m_128365_("giftHunts", hunts);
        ListTag huntChests = new ListTag();
        for (Map.Entry<BlockPos, BlockPos> e : giftHuntChests.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128356_("pos", e.getKey().m_121878_());
            c.m_128356_("anchor", e.getValue().m_121878_());
            huntChests.add(c);
        }
        tag.m_128365_("giftHuntChests", huntChests);
        ListTag shows = new ListTag();
        for (Map.Entry<BlockPos, long[]> e : fireworkShows.entrySet()) {
            CompoundTag s = new CompoundTag();
            s.m_128356_("center", e.getKey().m_121878_());
            long[] v = e.getValue();
            // fireworkShows values need at least three elements for the same reason.
            s.m_128356_("next", v[0]); s.m_128356_("left", v[1]); s.m_128356_("until", v[2]);
            shows.add(s);
        }
        tag.m_128365_("fireworkShows", shows);
        return tag;
    }

    /**
     * Takes an Iterable so that both the sets and the banditCamps deque can share this writer.
     */
    private static ListTag writePositions(Iterable<BlockPos> positions) {
        ListTag list = new ListTag();
        for (BlockPos p : positions) list.add(LongTag.m_128882_(p.m_121878_()));
        return list;
    }

    private static Set<BlockPos> readPositions(ListTag list) {
        // Insertion order is kept, so banditCamps reloads oldest first, as it was saved.
        Set<BlockPos> out = new LinkedHashSet<>();
        // The cast holds because the list was fetched with element type 4. The LinkedHashSet keeps
        // the list's order while removing repeats.
        for (int i = 0; i < list.size(); i++) out.add(BlockPos.m_122022_(((LongTag) list.get(i)).m_7046_()));
        return out;
    }
}
