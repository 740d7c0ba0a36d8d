// Stand-in for Minecraft's AbstractVillager: a trader with offers.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class AbstractVillager extends Mob {
    private final MerchantOffers offers = new MerchantOffers();

    public AbstractVillager(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getOffers */
    public MerchantOffers m_6616_() {
        // Starts empty and is never filled, whereas Minecraft generates trades on the first call.
        return offers;
    }
}
