/*
 * Drives the mod's block right-click and block-break handlers on encounter structures and checks
 * the world, the encounter data and chat afterwards. Each test builds a fresh Host on a temporary
 * world and spawns one encounter type through the mod's own spawn path. It then finds the block to
 * act on through the position sets and maps kept in EncounterData, and posts the interaction to
 * the Forge event bus the way the game would.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockClickTest {
    /**
     * JUnit gives each test its own empty directory, so every Host starts on a new world.
     */
    @TempDir
    Path world;

    /** Job 12: a totem gives a buff or a curse, once. */
    @Test
    void totemBurnsOnceForAnEffect() {
        Host host = new Host(world);
        host.spawn("totem", 10, 0);
        BlockPos totem = host.data().totems.iterator().next();
        // Clears chat left from the spawn, so the single message counted below comes from the
        // click alone.
        host.chat();
        // A live totem cancels the click; the second click further down is not canceled, which is
        // how the test sees that the totem burns only once.
        assertTrue(host.clickBlock(totem).isCanceled());
        assertTrue(host.level.m_8055_(totem).m_60795_());
        // Any one of the five listed effects passes, since the totem may give a buff or a curse.
        assertTrue(List.of(MobEffects.f_19596_, MobEffects.f_19600_, MobEffects.f_19611_, MobEffects.f_19594_, MobEffects.f_19612_)
                .stream().anyMatch(host.player::m_21023_));
        assertEquals(1, host.chat().size());
        assertFalse(host.clickBlock(totem).isCanceled());
    }

    /** Job 12: a mimic chest turns into a zombie or a ravager. */
    @Test
    void mimicChestComesAlive() {
        Host host = new Host(world);
        host.spawn("mimic", 10, 0);
        BlockPos chest = host.data().mimicChests.iterator().next();
        // One click wakes the mimic; its position then leaves mimicChests, so the same chest
        // cannot wake twice.
        host.clickBlock(chest);
        assertTrue(host.level.m_8055_(chest).m_60795_());
        assertEquals(1, host.flagged("re_mimic").size());
        assertTrue(host.data().mimicChests.isEmpty());
    }

    /** Job 12: the cursed well's chest summons witches once. */
    @Test
    void cursedWellSummonsWitchesOnce() {
        Host host = new Host(world);
        // The chest is taken as m_6625_(3) of the spot that spawn returns.
        BlockPos chest = host.spawn("well", 10, 0).m_6625_(3);
        host.clickBlock(chest);
        int witches = host.all(Witch.class).size();
        // The witch count may be 3 or 4; the second click must leave it unchanged.
        assertTrue(witches >= 3 && witches <= 4, "witches " + witches);
        assertTrue(host.chat().contains(Host.text("re.message.well_open")));
        host.clickBlock(chest);
        assertEquals(witches, host.all(Witch.class).size());
    }

    /** Job 12: Santa's gift chest pops gifts. */
    @Test
    void giftChestPopsGifts() {
        Host host = new Host(world);
        host.spawn("merry", 10, 0);
        // santaGifts is keyed by gift position, and only one merry encounter exists, so its first
        // key is the gift.
        BlockPos gift = host.data().santaGifts.keySet().iterator().next();
        assertTrue(host.clickBlock(gift).isCanceled());
        assertTrue(host.level.m_8055_(gift).m_60795_());
        assertFalse(host.all(ItemEntity.class).isEmpty());
        assertTrue(host.data().santaGifts.isEmpty());
    }

    /** Job 12: each hunt chest drops its loot and counts down; the last one places a reward chest. */
    @Test
    void giftHuntCountsDownToARewardChest() {
        Host host = new Host(world);
        host.spawn("gifthunt", 10, 0);
        BlockPos anchor = host.data().giftHunts.keySet().iterator().next();
        // The loot in slot 0 of every hunt chest is summed before any click, so it can be compared
        // with what lies on the ground once all chests are opened.
        List<BlockPos> chests = new ArrayList<>(host.data().giftHuntChests.keySet());
        int loot = chests.stream().mapToInt(c -> ((ChestBlockEntity) host.level.m_7702_(c)).m_8020_(0).m_41613_()).sum();
        host.chat();
        for (int i = 0; i < chests.size(); i++) {
            host.clickBlock(chests.get(i));
            // left counts the chests still closed after this click; e.g. with three chests the
            // messages are the "left" text with 2, then with 1, then the won text on the last
            // click.
            int left = chests.size() - i - 1;
            assertEquals(List.of(left > 0 ? Host.text("re.message.gifthunt_left", left) : Host.text("re.message.gifthunt_won")), host.chat());
        }
        assertEquals(loot, host.dropped(net.minecraft.world.item.Items.f_42572_));
        assertTrue(host.data().giftHunts.isEmpty());
        // The reward chest is at the anchor if that block is f_50087_, otherwise one block above
        // it.
        BlockPos reward = host.level.m_8055_(anchor).m_60713_(Blocks.f_50087_) ? anchor : anchor.m_7494_();
        assertFalse(((ChestBlockEntity) host.level.m_7702_(reward)).m_8020_(0).m_41619_());
    }

    /** Job 13: breaking a fake ore releases a charged creeper or two endermites. */
    @Test
    void fakeOreReleasesMonsters() {
        Host host = new Host(world);
        BlockPos ore = host.spawn("fakeore", 10, 0);
        // The break event is posted directly, with no click first.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(host.level, ore, host.player));
        List<Creeper> creepers = host.all(Creeper.class);
        // Either outcome passes: exactly one creeper for which m_7090_ is true, or exactly two
        // endermites.
        assertTrue(creepers.size() == 1 && creepers.get(0).m_7090_() || host.all(Endermite.class).size() == 2);
        assertTrue(host.data().fakeOres.isEmpty());
    }
}
