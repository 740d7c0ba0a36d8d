/*
 * Checks how expiring encounters leave the world. Their despawn value is set to 0 and the server
 * is ticked past the next expiry pass. The test then looks at what remains: a leave message, a
 * kept dog, or a book from each ghost.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DespawnTest {
    @TempDir
    Path world;

    @Test
    void expiredTravelersLeaveButTamedDogsStay() {
        Host host = new Host(world);
        host.spawn("traveler", 10, 0);
        host.spawn("dog", -10, 0);
        host.spawn("dog", 0, 10);
        List<Wolf> dogs = host.all(Wolf.class);
        // Only the first wolf gets m_7105_(true), and it is the one expected to remain.
        dogs.get(0).m_7105_(true);
        // Each entity flagged re_despawn gets the value 0, which makes it due at once.
        host.flagged("re_despawn").forEach(e -> e.getPersistentData().m_128356_("re_despawn", 0));
        host.chat();
        // tickTo(201) runs tick 200, by which the expiry pass must have removed the traveler and
        // the other dog.
        host.tickTo(201);
        assertTrue(host.flagged("re_traveler").isEmpty());
        assertTrue(host.chat().contains(Host.text("re.message.traveler_leave")));
        assertEquals(List.of(dogs.get(0)), host.all(Wolf.class));
    }

    @Test
    void ghostsLeaveABookWithTheOutpostOnPageTwo() {
        Host host = new Host(world);
        host.level.addStructure(StructureTags.f_215882_, new BlockPos(500, 70, -300));
        // Sixteen ghosts stand 4 blocks apart from x = 30 to x = -30 at z = 12; e.g. i = 15 gives
        // 30 - 60 = -30.
        for (int i = 0; i < 16; i++) host.spawn("ghost", 30 - 4 * i, 12);
        host.tickTo(401);
        assertTrue(host.flagged("re_ghost").isEmpty());
        List<ItemStack> books = host.all(ItemEntity.class).stream().map(ItemEntity::m_32055_).toList();
        assertEquals(16, books.size());
        int withOutpost = 0;
        for (ItemStack book : books) {
            assertTrue(book.m_150930_(Items.f_42615_));
            ListTag pages = book.m_41784_().m_128437_("pages", 8);
            assertTrue(pages.get(0).toString().contains("re.book.ghost_page1"));
            if (pages.size() == 2) {
                // Page two, where a book has one, holds the coordinates of the structure added
                // above; not every book has it, so at least one must.
                assertTrue(pages.get(1).toString().contains("500") && pages.get(1).toString().contains("-300"));
                withOutpost++;
            }
        }
        assertTrue(withOutpost > 0);
    }
}
