/*
 * Handles a player's interaction with an entity whose persistent data carries the re_traveler
 * flag. It reads the wanted item id and count from that same data, then either repeats the
 * request, takes the items and hands out a random reward, or reports that the trade is already
 * done. The re_done flag written after a completed trade sends every later interaction to the done
 * branch, so each traveler trades once. Every branch that handles the interaction cancels the
 * event with SUCCESS; a missing flag, a null item or a non-positive count lets the event through
 * untouched.
 */
package com.zalnorio.randomencounters.handler;

import com.zalnorio.randomencounters.config.REConfig;
import com.zalnorio.randomencounters.encounter.EncounterManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "randomencounters")
public class TravelerHandler {

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        Level level = event.getLevel();
        // Returns at once when level.m_5776_() is true, before any tag is read.
        if (level.m_5776_()) return;

        Entity target = event.getTarget();
        CompoundTag tag = target.getPersistentData();

        // Entities without the re_traveler flag are left alone, and the event is not cancelled for
        // them.
        if (!tag.m_128471_("re_traveler")) return;

        Player player = event.getEntity();

        // A finished traveler only repeats its done message, but the event is still consumed so
        // nothing else reacts to the click.
        if (tag.m_128471_("re_done")) {
            EncounterManager.tell(
                    player,
                    Component.m_237115_("re.message.traveler_done")
            );
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        ResourceLocation id = new ResourceLocation(tag.m_128461_("re_request"));
        Item item = ForgeRegistries.ITEMS.getValue(id);
        int count = tag.m_128451_("re_count");

        // A null item or a count of zero or less returns without cancelling, so the interaction
        // proceeds normally.
        if (item == null || count <= 0) return;

        // The first pass only counts, so nothing is taken unless the whole request can be met.
        int have = 0;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_150930_(item)) {
                have += s.m_41613_();
            }
        }

        // Not enough of the requested item yet: remind the player what is wanted
        if (have < count) {
            EncounterManager.tell(
                    player,
                    Component.m_237110_(
                            "re.message.traveler_request",
                            requestComponent(item, count)
                    )
            );
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // Removes exactly count items in inventory order, stopping once enough are gone; for
        // example, count 5 over stacks of 3 and 4 takes 3 and then 2, leaving 2 in the second
        // stack.
        int removed = 0;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (removed >= count) break;
            if (s.m_150930_(item)) {
                int take = Math.min(count - removed, s.m_41613_());
                s.m_41774_(take);
                removed += take;
            }
        }

        // The flag is set before the reward is built, so a repeat interaction can never trade
        // twice.
        tag.m_128379_("re_done", true);

        EncounterManager.tell(
                player,
                Component.m_237115_("re.message.traveler_thanks")
        );

        // What finds no room in the inventory is dropped at the player's feet.
        ItemStack reward = makeReward(level.m_213780_());
        player.m_150109_().m_150079_(reward);
        if (!reward.m_41619_()) {
            EncounterManager.popItem((ServerLevel) level, player.m_20183_(), reward);
        }

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * The amount prefix is added only above one; count 3 gives "3 x " followed by the item name,
     * while count 1 gives the name alone.
     */
    private static Component requestComponent(Item item, int count) {
        Component itemName = Component.m_237115_(item.m_5524_());
        return count > 1 ? Component.m_237113_(count + " x ").m_7220_(itemName) : itemName;
    }

    /**
     * The first roll picks the reward kind: cases 0 to 2 share one stack, 3 and 4 another, 5 and 6
     * another, 7 and 8 each have their own, and the default covers any other roll; every plain
     * stack's amount passes through REConfig.scale.
     */
    private static ItemStack makeReward(RandomSource r) {
        return switch (r.m_188503_(10)) {
            case 0, 1, 2 -> new ItemStack(
                    Items.f_42616_,
                    REConfig.scale(2 + r.m_188503_(2))
            );

            case 3, 4 -> new ItemStack(
                    Items.f_42417_,
                    REConfig.scale(1 + r.m_188503_(2))
            );

            case 5, 6 -> new ItemStack(
                    Items.f_42416_,
                    REConfig.scale(2)
            );

            case 7 -> new ItemStack(
                    Items.f_42406_,
                    REConfig.scale(3)
            );

            case 8 -> EnchantmentHelper.m_220292_(
                    r,
                    new ItemStack(Items.f_42517_),
                    15,
                    true
            );

            default -> new ItemStack(
                    Items.f_42616_,
                    REConfig.scale(3)
            );
        };
    }
}
