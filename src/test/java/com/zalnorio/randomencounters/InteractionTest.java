/*
 * Exercises the right-click trades and gifts of friendly encounters and the bomber's TNT. Each
 * test spawns one encounter through Host and finds its entity by flag. It often overrides the
 * entity's persistent data, such as the requested item, the count or the despawn time, so the
 * outcome does not depend on chance. It then clicks the entity with a chosen held stack through
 * Host.click and checks the inventory, the drops and chat.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.zalnorio.randomencounters.config.REConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InteractionTest {
    @TempDir
    Path world;

    /**
     * Counts the slots for which m_41619_ is false, so a reward stack added to the inventory
     * raises the count by one.
     */
    private long stacksHeld(Host host) {
        return host.player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count();
    }

    /** Job 6 */
    @Test
    void travelerTakesTheRequestAcrossStacksAndRewardsOnce() {
        Host host = new Host(world);
        host.spawn("traveler", 10, 0);
        Entity traveler = host.flagged("re_traveler").get(0);
        CompoundTag tag = traveler.getPersistentData();
        // The request is fixed at three string, so the test does not depend on what the traveler
        // picked at spawn.
        tag.m_128359_("re_request", "minecraft:string");
        tag.m_128405_("re_count", 3);
        host.chat();
        // Only 2 of the 3 needed are in slot 1, so the first click only repeats the request and
        // takes nothing.
        host.player.m_150109_().f_35974_.set(1, new ItemStack(Items.f_42401_, 2));
        assertTrue(host.click(traveler, ItemStack.f_41583_).isCanceled());
        assertEquals(2, host.held(Items.f_42401_));
        // The request message gets one argument, built from the count text "3 x " and the item's
        // translation key.
        assertEquals(List.of(Host.text("re.message.traveler_request", Component.m_237113_("3 x ").m_7220_(Component.m_237115_("item.minecraft.string")))), host.chat());

        // Another 2 in slot 2 make 4 in all; the traveler takes 3 from both stacks together, and 1
        // is left.
        host.player.m_150109_().f_35974_.set(2, new ItemStack(Items.f_42401_, 2));
        host.click(traveler, ItemStack.f_41583_);
        assertEquals(1, host.held(Items.f_42401_));
        assertEquals(List.of(Host.text("re.message.traveler_thanks")), host.chat());
        // The reward shows up as a stack of some other item.
        assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_() && !s.m_150930_(Items.f_42401_)));

        long stacks = stacksHeld(host);
        // A traveler that is done answers with a message and gives no second reward, so the number
        // of held stacks stays the same.
        host.click(traveler, ItemStack.f_41583_);
        assertEquals(List.of(Host.text("re.message.traveler_done")), host.chat());
        assertEquals(stacks, stacksHeld(host));
    }

    @Test
    void travelerDropsTheRewardWhenNoSlotIsFree() {
        Host host = new Host(world);
        host.spawn("traveler", 10, 0);
        Entity traveler = host.flagged("re_traveler").get(0);
        traveler.getPersistentData().m_128359_("re_request", "minecraft:string");
        traveler.getPersistentData().m_128405_("re_count", 3);
        List<ItemStack> slots = host.player.m_150109_().f_35974_;
        // Every slot holds 64 of the same item, so taking 3 frees no slot and the reward must go
        // into the world as one item entity.
        for (int i = 0; i < slots.size(); i++) slots.set(i, new ItemStack(Items.f_42401_, 64));
        host.click(traveler, slots.get(8));
        assertEquals(1, host.all(ItemEntity.class).size());
    }

    /** Job 7 (and the minstrel's part of job 16) */
    @Test
    void minstrelSwapsDiscsAndPlaysOnlyWhileAPlayerIsNear() {
        Host host = new Host(world);
        BlockPos spot = host.spawn("minstrel", 5, 0);
        Entity minstrel = host.flagged("re_minstrel").get(0);
        ItemStack disc = new ItemStack(Items.f_42701_);
        // The held disc goes to the minstrel, and a stack of another item must come back into the
        // inventory.
        host.click(minstrel, disc);
        assertTrue(disc.m_41619_());
        assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_() && !s.m_150930_(Items.f_42701_)));
        host.chat();
        // Any other item, here f_42406_, only gets the greeting.
        host.click(minstrel, new ItemStack(Items.f_42406_));
        assertEquals(List.of(Host.text("re.message.minstrel_greet")), host.chat());

        // The jukebox block entity sits at m_122029_ of the spawn spot; that block is checked
        // again after the minstrel leaves.
        JukeboxBlockEntity jukebox = (JukeboxBlockEntity) host.level.m_7702_(spot.m_122029_());
        host.player.m_6034_(100, 64, 100);
        // With the player moved out to (100, 100), the jukebox's slot 0 must be checked after 21
        // ticks; back at the origin it must be playing again within 20.
        host.tick(21);
        assertTrue(jukebox.m_8020_(0).m_41619_());
        host.player.m_6034_(0.5, 64, 0.5);
        host.tick(20);
        assertTrue(jukebox.isPlaying());

        // Despawn value 0 makes the minstrel due at the next expiry pass, which has run by game
        // time 201.
        minstrel.getPersistentData().m_128356_("re_despawn", 0);
        host.tickTo(201);
        assertTrue(host.level.m_8055_(spot.m_122029_()).m_60795_());
        // the first automatic roll may have brought a minstrel of its own
        assertFalse(host.flagged("re_minstrel").contains(minstrel));
        assertTrue(host.chat().contains(Host.text("re.message.minstrel_leave")));
    }

    /** Job 8 */
    @Test
    void convictTradesLootForTheRequestedItemOnly() {
        Host host = new Host(world);
        host.spawn("convict", 10, 0);
        Entity convict = host.flagged("re_convict").get(0);
        // The request is fixed to "ingot"; the bread offered next must come back untouched, with
        // only the request message.
        convict.getPersistentData().m_128359_("re_request", "ingot");
        host.chat();
        ItemStack bread = new ItemStack(Items.f_42406_);
        host.click(convict, bread);
        assertEquals(1, bread.m_41613_());
        assertEquals(List.of(Host.text("re.message.convict_request")), host.chat());
        ItemStack ingot = new ItemStack(Items.f_42416_, 2);
        host.click(convict, ingot);
        // One of the two held ingots is taken, then re_done is set and loot is dropped.
        assertEquals(1, ingot.m_41613_());
        assertTrue(convict.getPersistentData().m_128471_("re_done"));
        assertTrue(host.dropped(Items.f_42616_) >= 2);
    }

    /** Job 9 */
    @Test
    void bomberLightsHarmlessTntAndDropsLoot() {
        Host host = new Host(world);
        host.spawn("bomber", 10, 0);
        LivingEntity bomber = (LivingEntity) host.flagged("re_bomber").get(0);
        host.click(bomber, ItemStack.f_41583_);
        // Two clicks are made here, and they must leave exactly one primed TNT.
        host.click(bomber, ItemStack.f_41583_);
        List<PrimedTnt> tnt = host.all(PrimedTnt.class);
        assertEquals(1, tnt.size());
        // The primed TNT must have an m_32100_ value of 70 and the re_bomber_tnt flag that the
        // explosion handler checks.
        assertEquals(70, tnt.get(0).m_32100_());
        assertTrue(tnt.get(0).getPersistentData().m_128471_("re_bomber_tnt"));

        List<BlockPos> blocks = List.of(new BlockPos(10, 63, 0), new BlockPos(11, 63, 0));
        // Both explosions get the same two block positions; the bomber's TNT must clear the list,
        // while plain TNT keeps both.
        ExplosionEvent.Detonate bomb = new ExplosionEvent.Detonate(host.level, new Explosion(tnt.get(0), blocks), List.of());
        MinecraftForge.EVENT_BUS.post(bomb);
        assertTrue(bomb.getAffectedBlocks().isEmpty());
        PrimedTnt plain = new PrimedTnt(host.level, 0, 64, 0, null);
        ExplosionEvent.Detonate other = new ExplosionEvent.Detonate(host.level, new Explosion(plain, blocks), List.of());
        MinecraftForge.EVENT_BUS.post(other);
        assertEquals(2, other.getAffectedBlocks().size());

        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(bomber, new DamageSource(host.player, host.player)));
        assertTrue(host.dropped(Items.f_42403_) >= 4);
        assertTrue(host.dropped(Items.f_42613_) >= 1);
    }

    /** Job 10 */
    @Test
    void knightIsHealedOnceAndGivesAMapToTheLastBanditCamp() {
        Host host = new Host(world);
        // The camp is spawned before the knight at (-30, 0), so it is the last camp when the map
        // is made.
        BlockPos camp = host.spawn("bandits", -30, 0);
        host.spawn("knight", 10, 0);
        LivingEntity knight = (LivingEntity) host.flagged("re_knight").get(0);
        // Bread must not cancel the interaction, and the knight's health stays at 4.0.
        assertFalse(host.click(knight, new ItemStack(Items.f_42406_)).isCanceled());
        assertEquals(4.0F, knight.m_21223_());

        // f_42436_ heals the knight to full health and earns a map with the treasure-map name.
        host.click(knight, new ItemStack(Items.f_42436_));
        assertEquals(knight.m_21233_(), knight.m_21223_());
        ItemStack map = host.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42573_)).findFirst().orElseThrow();
        assertEquals(Host.text("re.item.treasure_map"), map.m_41786_().getString());
        MapItemSavedData data = MapItem.m_42853_(map, host.level);
        // The map centre only has to lie within 256 blocks of the camp on each axis.
        assertTrue(Math.abs(data.centerX - camp.m_123341_()) <= 256 && Math.abs(data.centerZ - camp.m_123343_()) <= 256);

        ItemStack second = new ItemStack(Items.f_42436_);
        // A second heal is refused, so the held stack keeps its one item.
        host.click(knight, second);
        assertEquals(1, second.m_41613_());

        // With knightTreasureMap off, a second knight is healed without handing over a map, so the
        // player still holds only the first one.
        REConfig.knightTreasureMap.set(false);
        host.spawn("knight", 0, 10);
        LivingEntity other = (LivingEntity) host.flagged("re_knight").stream().filter(k -> k != knight).findFirst().orElseThrow();
        host.click(other, new ItemStack(Items.f_42436_));
        assertEquals(1, host.held(Items.f_42573_));
    }

    /** Job 11 */
    @Test
    void merryVillagerGivesOneGift() {
        Host host = new Host(world);
        host.spawn("merry", 10, 0);
        Entity villager = host.flagged("re_merry").get(0);
        // Two clicks give one stack in all; the second adds nothing, and chat must not be empty.
        host.click(villager, ItemStack.f_41583_);
        assertEquals(1, stacksHeld(host));
        host.click(villager, ItemStack.f_41583_);
        assertEquals(1, stacksHeld(host));
        assertNotEquals(0, host.chat().size());
    }
}
