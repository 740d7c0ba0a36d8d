// Stand-in for Minecraft's CarvedPumpkinBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class CarvedPumpkinBlock extends Block {
    /**
     * Accepts any direction, not only horizontal ones.
     */
    public static final Property<Direction> f_51367_ = new Property<>("facing");

    public CarvedPumpkinBlock(String id) {
        super(id, FULL);
    }
}
