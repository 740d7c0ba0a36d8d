/*
 * Checks loot and damage rules in fights. Deaths are posted straight to the Forge event bus with
 * the Host player as the damage source. The item entities left in the level are then read back as
 * the drops. Encounter mobs are found through their persistent-data flags, and the last test
 * builds firework rockets by hand to see how the hurt handler treats a flagged one.
 */
package com.zalnorio.randomencounters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatTest {
    @TempDir
    Path world;

    /**
     * Posts a death without dealing any damage, so only the death handlers run; the altar test
     * relies on this to post the same witch's death twelve times.
     */
    private static void kill(Host host, Entity e) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent((LivingEntity) e, new DamageSource(host.player, host.player)));
    }

    /**
     * Collects the stack (m_32055_) of every item entity in the level.
     */
    private static List<ItemStack> drops(Host host) {
        return host.all(ItemEntity.class).stream().map(ItemEntity::m_32055_).toList();
    }

    @Test
    void bountyHunterDropsTheContractNamingItsTarget() {
        Host host = new Host(world);
        host.spawn("bounty", 10, 0);
        // spawn creates one bounty hunter, so the first entity flagged re_bounty is it.
        kill(host, host.flagged("re_bounty").get(0));
        assertTrue(host.dropped(Items.f_42415_) >= 1 && host.dropped(Items.f_42616_) >= 2);
        ItemStack contract = drops(host).stream().filter(s -> s.m_150930_(Items.f_42516_)).findFirst().orElseThrow();
        // "Tester" is the name Host gives its player, so the contract names the player the hunter
        // came for.
        assertEquals(Host.text("re.item.contract", "Tester"), contract.m_41786_().getString());
    }

    @Test
    void mimicAndNecromancerDropTheirLoot() {
        Host host = new Host(world);
        host.spawn("mimic", 10, 0);
        // The mimic chest has to be clicked before any mob carrying the re_mimic flag exists.
        host.clickBlock(host.data().mimicChests.iterator().next());
        kill(host, host.flagged("re_mimic").get(0));
        assertTrue(host.dropped(Items.f_42616_) >= 3 && host.dropped(Items.f_42416_) >= 2 && host.dropped(Items.f_42417_) >= 2);
        // The mimic's drops are removed before the necromancer spawns at (-10, 0), so the checks
        // below count only the necromancer's loot.
        host.all(ItemEntity.class).forEach(Entity::m_146870_);
        host.spawn("necromancer", -10, 0);
        kill(host, host.flagged("re_necromancer").get(0));
        List<ItemStack> loot = drops(host);
        boolean staff = loot.size() == 1 && loot.get(0).m_150930_(Items.f_42398_)
                && loot.get(0).m_41786_().getString().equals(Host.text("re.item.necro_staff"));
        // The necromancer's loot passes in one of two forms: a single staff stack with its
        // translated name and nothing else, or exactly three and two of the other two items.
        assertTrue(staff || host.dropped(Items.f_42499_) == 3 && host.dropped(Items.f_42416_) == 2);
    }

    @Test
    void altarWitchesLeavePotionsOnTheAltar() {
        Host host = new Host(world);
        BlockPos altar = host.spawn("altar", 6, 0);
        // The witch is looked up only after one tick has run.
        host.tick(1);
        Entity witch = host.flagged("re_altar_witch").get(0);
        // Posting the same witch's death twelve times gives several potions to check where they
        // land.
        for (int i = 0; i < 12; i++) kill(host, witch);
        List<ItemEntity> potions = host.all(ItemEntity.class);
        // Each potion must lie within 0.75 of the altar block's centre in x and exactly 1.3 above
        // its base in y; z is not checked.
        assertTrue(!potions.isEmpty() && potions.stream().allMatch(p -> p.m_32055_().m_150930_(Items.f_42589_)
                && Math.abs(p.m_20185_() - altar.m_123341_() - 0.5) <= 0.75 && Math.abs(p.m_20186_() - altar.m_123342_() - 1.3) < 1e-9));
    }

    @Test
    void showRocketsDoNoDamage() {
        Host host = new Host(world);
        FireworkRocketEntity show = new FireworkRocketEntity(host.level, 0, 70, 0, new ItemStack(Items.f_42688_));
        // Only the re_show_rocket flag separates this rocket from the one below, which must keep
        // its full 5 damage.
        show.getPersistentData().m_128379_("re_show_rocket", true);
        LivingHurtEvent hurt = new LivingHurtEvent(host.player, new DamageSource(show, null), 5.0F);
        MinecraftForge.EVENT_BUS.post(hurt);
        assertEquals(0.0F, hurt.getAmount());
        FireworkRocketEntity other = new FireworkRocketEntity(host.level, 0, 70, 0, new ItemStack(Items.f_42688_));
        LivingHurtEvent real = new LivingHurtEvent(host.player, new DamageSource(other, null), 5.0F);
        MinecraftForge.EVENT_BUS.post(real);
        assertEquals(5.0F, real.getAmount());
    }
}
