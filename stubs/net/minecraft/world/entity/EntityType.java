// Stand-in for Minecraft's EntityType: each field is the vanilla entity type it is named after; create() makes one.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = reg("player", null);
    /**
     * create() gives null for item, tnt, firework rocket and item frame here, whereas Minecraft
     * builds a new empty entity of each of these types.
     */
    public static final EntityType<ItemEntity> f_20461_ = reg("item", null);
    public static final EntityType<PrimedTnt> f_20515_ = reg("tnt", null);
    public static final EntityType<FireworkRocketEntity> f_20451_ = reg("firework_rocket", null);
    public static final EntityType<ItemFrame> f_20462_ = reg("item_frame", null);
    public static final EntityType<MinecartChest> f_20470_ = reg("chest_minecart", MinecartChest::new);
    /**
     * Iron golem, llama and camel are made as plain Mob objects here rather than their own
     * Minecraft classes.
     */
    public static final EntityType<Mob> f_20460_ = reg("iron_golem", Mob::new);
    public static final EntityType<Mob> f_20466_ = reg("llama", Mob::new);
    public static final EntityType<Mob> f_243976_ = reg("camel", Mob::new);
    public static final EntityType<Villager> f_20492_ = reg("villager", Villager::new);
    public static final EntityType<WanderingTrader> f_20494_ = reg("wandering_trader", WanderingTrader::new);
    public static final EntityType<Wolf> f_20499_ = reg("wolf", Wolf::new);
    public static final EntityType<SnowGolem> f_20528_ = reg("snow_golem", SnowGolem::new);
    public static final EntityType<Pillager> f_20513_ = reg("pillager", Pillager::new);
    public static final EntityType<Vindicator> f_20493_ = reg("vindicator", Vindicator::new);
    public static final EntityType<Evoker> f_20568_ = reg("evoker", Evoker::new);
    public static final EntityType<Witch> f_20495_ = reg("witch", Witch::new);
    public static final EntityType<Ravager> f_20518_ = reg("ravager", Ravager::new);
    public static final EntityType<Zombie> f_20501_ = reg("zombie", Zombie::new);
    public static final EntityType<Skeleton> f_20524_ = reg("skeleton", Skeleton::new);
    public static final EntityType<Creeper> f_20558_ = reg("creeper", Creeper::new);
    public static final EntityType<Endermite> f_20567_ = reg("endermite", Endermite::new);

    static {
        // These four types are registered as plain Monster and kept in no field, while Minecraft
        // gives each its own class and constant.
        for (String id : new String[]{"illusioner", "spider", "blaze", "enderman"}) reg(id, Monster::new);
    }

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> reg(String id, BiFunction<EntityType<T>, Level, T> factory) {
        return ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<>(factory));
    }

    /** create: a new entity of this type, or null for types made only by their own constructors. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this));
    }
}
