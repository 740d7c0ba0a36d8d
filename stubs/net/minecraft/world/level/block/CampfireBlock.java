// Stand-in for Minecraft's CampfireBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    /**
     * Only the lit property here.
     */
    public static final BooleanProperty f_51227_ = new BooleanProperty("lit");

    public CampfireBlock(String id) {
        super(id, 0);
    }
}
