package com.zalnorio.randomencounters.encounter;

import com.zalnorio.randomencounters.config.REConfig;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Small helpers that drop themed camp/site structures and fill their chests with thematic loot.
 */
public class CampBuilder {

    /** Abandoned camp: an unlit campfire with a loot chest and two other blocks around it. */
    public static void abandonedCamp(ServerLevel level, BlockPos c, Random r) {
        // The campfire, the side block and the last block are best-effort: place() skips any cell
        // that is blocked or has no sturdy face below, and the camp is still built around the gap.
        place(level, c, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false));
        place(level, c.m_122029_(), Blocks.f_50618_.m_49966_());
        // The chest is filled only if it was actually placed. fillChest also does nothing when no
        // chest block entity is found.
        if (place(level, c.m_122024_(), Blocks.f_50087_.m_49966_())) {
            fillChest(level, c.m_122024_(), r, LootKind.ABANDONED);
        }
        place(level, c.m_122012_(), Blocks.f_50336_.m_49966_());
    }

    /** Bandit hideout: a lit campfire, a two-high stack, a loot chest and one more block. */
    public static void banditCamp(ServerLevel level, BlockPos c, Random r) {
        place(level, c, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true));
        place(level, c.m_122029_(), Blocks.f_50745_.m_49966_());
        // Stacked on top of the block placed just before it. If that placement failed, place()
        // finds no sturdy face below and skips this one too.
        place(level, c.m_122029_().m_7494_(), Blocks.f_50745_.m_49966_());
        if (place(level, c.m_122024_(), Blocks.f_50087_.m_49966_())) {
            fillChest(level, c.m_122024_(), r, LootKind.BANDIT);
        }
        place(level, c.m_122019_(), Blocks.f_50453_.m_49966_());
    }

    /** Merchant caravan stop: a lit campfire, supplies and a loot chest. */
    public static void caravanStop(ServerLevel level, BlockPos c, Random r) {
        place(level, c, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true));
        place(level, c.m_122029_(), Blocks.f_50618_.m_49966_());
        place(level, c.m_122012_(), Blocks.f_50340_.m_49966_());
        place(level, c.m_122012_().m_122029_(), Blocks.f_50340_.m_49966_());
        if (place(level, c.m_122024_(), Blocks.f_50087_.m_49966_())) {
            fillChest(level, c.m_122024_(), r, LootKind.CARAVAN);
        }
    }

    /** Three-block track run with a chest minecart waiting on the middle block. */
    public static void cart(ServerLevel level, BlockPos c) {
        BlockPos e = c.m_122029_();
        // Only the first track block gates the build. The other two and the cart are placed even
        // if their own cells fail.
        if (!place(level, c, Blocks.f_50156_.m_49966_())) return;
        place(level, e, Blocks.f_50156_.m_49966_());
        place(level, c.m_122030_(2), Blocks.f_50156_.m_49966_());
        // If the cart cannot be created, the track stays without a cart.
        MinecartChest cart = EntityType.f_20470_.m_20615_(level);
        if (cart != null) {
            // The 0.5 offsets centre the cart on the middle block rather than its corner.
            cart.m_6034_(e.m_123341_() + 0.5, e.m_123342_(), e.m_123343_() + 0.5);
            level.m_7967_(cart);
        }
    }

    /** Abandoned excavation: a 2x2 pit two blocks deep with debris scattered around it. */
    public static void excavationPit(ServerLevel level, BlockPos c, Random r) {
        // hollow 2x2 shaft, 2 deep
        for (int dx = 0; dx <= 1; dx++)
            for (int dz = 0; dz <= 1; dz++) {
                // The cell at c's own height is left alone. Only the two cells below each of the
                // four columns are cleared, and this is written without any checks.
                BlockPos p = c.m_7918_(dx, 0, dz);
                level.m_46597_(p.m_7495_(), Blocks.f_50016_.m_49966_());
                level.m_46597_(p.m_6625_(2), Blocks.f_50016_.m_49966_());
            }
        // scattered debris within two blocks of the corner
        for (int i = 0; i < 4; i++) {
            // nextInt(5) - 2 gives -2..2 on each axis, so debris falls in a 5x5 square around c.
            // Repeated picks, and cells that place() rejects, just mean fewer pieces.
            BlockPos p = c.m_7918_(r.nextInt(5) - 2, 0, r.nextInt(5) - 2);
            place(level, p, Blocks.f_49994_.m_49966_());
        }
        for (int i = 0; i < 2; i++) {
            BlockPos p = c.m_7918_(r.nextInt(5) - 2, 0, r.nextInt(5) - 2);
            place(level, p, Blocks.f_271439_.m_49966_());
        }
    }

    /**
     * Cursed well: a two-high ring of blocks around an open shaft three blocks deep, with a
     * chest at the bottom holding potions and oddments. The chest is tagged {@code re_cursed}.
     * Returns the chest position, or null if the ring's footprint is not open.
     */
    public static BlockPos cursedWell(ServerLevel level, BlockPos c, Random r) {
        // ground check: the ring and the block above each cell must be air or replaceable
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                // All eight ring cells are checked before anything is written. One blocked cell
                // aborts with nothing built.
                if (dx == 0 && dz == 0) continue;
                BlockPos g = c.m_7918_(dx, 0, dz);
                BlockState floor = level.m_8055_(g);
                BlockState body = level.m_8055_(g.m_7494_());
                if (!(floor.m_60795_() || floor.m_247087_())
                        || !(body.m_60795_() || body.m_247087_())) return null;
            }
        // surround: two blocks high around the centre
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos g = c.m_7918_(dx, 0, dz);
                level.m_46597_(g, Blocks.f_50079_.m_49966_());
                level.m_46597_(g.m_7494_(), Blocks.f_50079_.m_49966_());
            }
        // the shaft: cleared three blocks deep
        level.m_46597_(c, Blocks.f_50016_.m_49966_());
        level.m_46597_(c.m_7495_(), Blocks.f_50016_.m_49966_());
        level.m_46597_(c.m_6625_(2), Blocks.f_50016_.m_49966_());
        BlockPos chest = c.m_6625_(3);
        level.m_46597_(chest, Blocks.f_50087_.m_49966_());
        BlockEntity be = level.m_7702_(chest);
        // If no chest block entity is found, the position is still returned, but the chest is
        // empty and untagged.
        if (be instanceof ChestBlockEntity lootChest) {
            // Slots 0..6 are filled in order. The last write does not advance n.
            int n = 0;
            lootChest.m_6836_(n++, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43581_));
            lootChest.m_6836_(n++, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43588_));
            lootChest.m_6836_(n++, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43592_));
            // The count is picked before scaling: 2 + nextInt(3) is 2..4, and REConfig.scale is
            // applied to that.
            lootChest.m_6836_(n++, new ItemStack(Items.f_42525_, REConfig.scale(2 + r.nextInt(3))));
            lootChest.m_6836_(n++, new ItemStack(Items.f_42586_, REConfig.scale(1)));
            lootChest.m_6836_(n++, new ItemStack(Items.f_42591_, REConfig.scale(2 + r.nextInt(2))));
            lootChest.m_6836_(n, new ItemStack(Items.f_42546_, REConfig.scale(1 + r.nextInt(2))));
            lootChest.getPersistentData().m_128379_("re_cursed", true);
            lootChest.m_6596_();
        }
        return chest;
    }

    /**
     * Totem shrine: a two-block pedestal topped with a carved head facing a random direction.
     * Returns the head position, or null if the shrine cannot be built.
     */
    public static BlockPos totemShrine(ServerLevel level, BlockPos c, Random r) {
        // A failed later step leaves earlier blocks in place. For example, the pedestal base stays
        // if the block above it cannot be placed.
        if (!place(level, c, Blocks.f_50079_.m_49966_())) return null;
        if (!place(level, c.m_7494_(), Blocks.f_50132_.m_49966_())) return null;
        // the head sits on top and needs free air
        BlockPos face = c.m_6630_(2);
        // The head cell must be air. Replaceable blocks are not accepted here, unlike in place().
        if (!level.m_8055_(face).m_60795_()) return null;
        level.m_46597_(face, Blocks.f_50143_.m_49966_()
                .m_61124_(CarvedPumpkinBlock.f_51367_,
                        Direction.m_122407_(r.nextInt(4))));
        // sometimes an extra block beside the pedestal
        if (r.nextBoolean()) place(level, c.m_122012_(), Blocks.f_50079_.m_49966_());
        // The extra block is optional, and whether it appears has no effect on the return value.
        return face;
    }

    /** Ring of blocks at Manhattan distance 3 to 4 around the centre, placed only on sturdy ground. */
    public static void redTorchCircle(ServerLevel level, BlockPos c) {
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                // Within the 5x5 square, |dx|+|dz| of 3 gives 8 cells, such as (1,2) and (2,1). A
                // sum of 4 gives the 4 corners, such as (2,2). That makes 12 candidates.
                if (Math.abs(dx) + Math.abs(dz) < 3 || Math.abs(dx) + Math.abs(dz) > 4) continue;
                BlockPos p = c.m_7918_(dx, 0, dz);
                BlockState base = level.m_8055_(p.m_7495_());
                // Same rule as place(), written inline: sturdy top face below, and the cell is air
                // or replaceable.
                if (base.m_60783_(level, p.m_7495_(), Direction.UP) && (level.m_8055_(p).m_60795_()
                        || level.m_8055_(p).m_247087_())) {
                    level.m_46597_(p, Blocks.f_50174_.m_49966_());
                }
            }
    }

    /** Small impact crater: a re-floored bowl around a cleared centre, with a loot chest at its edge. */
    public static void meteorCrater(ServerLevel level, BlockPos c, Random r) {
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++) {
                // d2 <= 9 keeps a disc of 29 cells. 5 have d2 <= 1 (centre and neighbours), 8 more
                // have d2 <= 4, and the remaining 16 form the outer band.
                int d2 = dx * dx + dz * dz;
                if (d2 > 9) continue;
                BlockPos top = c.m_7918_(dx, 0, dz);
                // re-floor the ground under the bowl, with different blocks toward the centre
                BlockPos under = top.m_7495_();
                // Air under the bowl is never filled. Only existing ground is re-floored.
                if (!level.m_8055_(under).m_60795_()) {
                    // Inner 5 cells: one of two blocks at even odds. Next 8: the first block one
                    // time in three. Outer band: half the time the current state is kept.
                    BlockState fill = d2 <= 1 ? (r.nextBoolean() ? Blocks.f_50450_.m_49966_()
                                    : Blocks.f_50080_.m_49966_())
                            : (d2 <= 4 ? (r.nextInt(3) == 0 ? Blocks.f_50080_.m_49966_()
                                    : Blocks.f_50134_.m_49966_())
                            : (r.nextInt(2) == 0 ? Blocks.f_50134_.m_49966_()
                                    : level.m_8055_(under)));
                    // When the outer band keeps the current state, the same state instance comes
                    // back, so the identity test skips a needless write.
                    if (fill != level.m_8055_(under)) level.m_46597_(under, fill);
                }
                // clear the surface outside the centre unless it holds a replaceable block
                if ((d2 > 1) && (level.m_8055_(top).m_60795_()
                        || !level.m_8055_(top).m_247087_())) {
                    level.m_46597_(top, Blocks.f_50016_.m_49966_());
                }
            }
        // The centre column is written last and unconditionally, overriding whatever the loop left
        // at c and below it.
        level.m_46597_(c.m_7495_(), Blocks.f_50074_.m_49966_());
        level.m_46597_(c.m_6625_(2), Blocks.f_152598_.m_49966_());
        level.m_46597_(c, Blocks.f_50016_.m_49966_());
        // (3,0,0) lies on the disc's edge (d2 = 9), so its surface cell was just cleared if it
        // held anything not replaceable.
        BlockPos chest = c.m_7918_(3, 0, 0);
        // move the chest onto the first non-air block found from the chest level up to two blocks higher
        BlockPos cc = chest;
        // m_6625_ with y = 0, -1, -2 steps upward from the chest level. The chest moves to just
        // above the first non-air cell found. If all three are air, it stays at the edge cell.
        for (int y = 0; y >= -2; y--) {
            if (!level.m_8055_(cc.m_6625_(y)).m_60795_()) { cc = cc.m_6625_(y).m_7494_(); break; }
        }
        // The chest still needs place() to succeed. Without a sturdy face below, the crater gets
        // no chest.
        if (place(level, cc, Blocks.f_50087_.m_49966_())) {
            BlockEntity be = level.m_7702_(cc);
            if (be instanceof ChestBlockEntity lootChest) {
                int i = 0;
                lootChest.m_6836_(i++, new ItemStack(Items.f_42415_, REConfig.scale(2 + r.nextInt(3))));
                lootChest.m_6836_(i++, new ItemStack(Items.f_42419_, REConfig.scale(1 + r.nextInt(2))));
                lootChest.m_6836_(i++, new ItemStack(Items.f_42417_, REConfig.scale(3 + r.nextInt(4))));
                lootChest.m_6836_(i++, new ItemStack(Items.f_42416_, REConfig.scale(3 + r.nextInt(4))));
                lootChest.m_6836_(i++, new ItemStack(Items.f_42792_, REConfig.scale(1)));
                if (REConfig.rareLoot(r)) lootChest.m_6836_(i, new ItemStack(Items.f_42418_));
                lootChest.m_6596_();
            }
        }
    }

    /** The altar: a lit campfire with blocks on all four sides. Returns false if the spot is unfit. */
    public static boolean witchAltar(ServerLevel level, BlockPos c, Random r) {
        // Only the campfire decides the result. The four side blocks are best-effort and are not
        // rolled back.
        if (!place(level, c, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true))) return false;
        place(level, c.m_122012_(), Blocks.f_50256_.m_49966_());
        place(level, c.m_122029_(), Blocks.f_50256_.m_49966_());
        place(level, c.m_122024_(), Blocks.f_50256_.m_49966_());
        place(level, c.m_122019_(), Blocks.f_50617_.m_49966_());
        return true;
    }

    private enum LootKind { ABANDONED, BANDIT, CARAVAN }

    /**
     * Places a block only into open space that can hold it: the cell must be air or replaceable
     * and rest on a sturdy face below.
     */
    private static boolean place(ServerLevel level, BlockPos p, BlockState state) {
        // The cell is tested before the ground. A write happens only when both tests pass, and
        // true always means the block was set.
        BlockState here = level.m_8055_(p);
        if (!here.m_60795_() && !here.m_247087_()) return false;
        BlockState below = level.m_8055_(p.m_7495_());
        if (!below.m_60783_(level, p.m_7495_(), Direction.UP)) return false;
        level.m_46597_(p, state);
        return true;
    }

    /**
     * Public entry to the same open-space rule for other encounter code.
     */
    public static boolean placeOpen(ServerLevel level, BlockPos p, BlockState state) {
        return place(level, p, state);
    }

    /** Fills the chest at the given position with bandit loot. */
    public static void fillLoot(ServerLevel level, BlockPos p, Random r) {
        // Always uses the bandit table, whatever structure the chest belongs to.
        fillChest(level, p, r, LootKind.BANDIT);
    }

    private static void fillChest(ServerLevel level, BlockPos p, Random r, LootKind kind) {
        BlockEntity be = level.m_7702_(p);
        // No-op when the position holds no chest block entity.
        if (!(be instanceof ChestBlockEntity chest)) return;
        // Writing starts at slot 0, so items already in the first slots are replaced.
        int i = 0;
        switch (kind) {
            case ABANDONED -> {
                chest.m_6836_(i++, new ItemStack(Items.f_42406_, REConfig.scale(2 + r.nextInt(3))));
                chest.m_6836_(i++, new ItemStack(Items.f_42416_, REConfig.scale(1 + r.nextInt(3))));
                chest.m_6836_(i++, new ItemStack(Items.f_42413_, REConfig.scale(2 + r.nextInt(4))));
                chest.m_6836_(i++, new ItemStack(Items.f_42500_, REConfig.scale(1 + r.nextInt(3))));
                // The rare item goes in slot 4 only when REConfig.rareLoot(r) says so. Otherwise
                // slot 4 is left untouched.
                if (REConfig.rareLoot(r)) chest.m_6836_(i, new ItemStack(Items.f_42415_));
            }
            case BANDIT -> {
                chest.m_6836_(i++, new ItemStack(Items.f_42616_, REConfig.scale(2 + r.nextInt(3))));
                chest.m_6836_(i++, new ItemStack(Items.f_42417_, REConfig.scale(1 + r.nextInt(3))));
                chest.m_6836_(i++, new ItemStack(Items.f_42416_, REConfig.scale(2 + r.nextInt(3))));
                chest.m_6836_(i++, new ItemStack(Items.f_42717_));
                if (REConfig.rareLoot(r)) chest.m_6836_(i, new ItemStack(Items.f_42415_, REConfig.scale(1 + r.nextInt(2))));
            }
            case CARAVAN -> {
                chest.m_6836_(i++, new ItemStack(Items.f_42616_, REConfig.scale(3 + r.nextInt(4))));
                chest.m_6836_(i++, new ItemStack(Items.f_42405_, REConfig.scale(2 + r.nextInt(3))));
                chest.m_6836_(i++, new ItemStack(Items.f_42406_, REConfig.scale(2 + r.nextInt(2))));
                chest.m_6836_(i, new ItemStack(Items.f_42401_, REConfig.scale(2 + r.nextInt(3))));
            }
        }
        chest.m_6596_();
    }
}
