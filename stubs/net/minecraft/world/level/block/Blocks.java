// Stand-in for Minecraft's Blocks: each field is the vanilla block it is named after, with its traits.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air", Block.AIR | Block.REPLACEABLE | Block.NO_COLLISION);
    public static final Block f_49990_ = new Block("water", Block.REPLACEABLE | Block.NO_COLLISION | Block.FLUID);
    public static final Block f_50069_ = new Block("stone", Block.FULL);
    public static final Block f_50440_ = new Block("grass_block", Block.FULL);
    public static final Block f_50493_ = new Block("dirt", Block.FULL);
    /**
     * Gravel does not fall here, unlike the game's.
     */
    public static final Block f_49994_ = new Block("gravel", Block.FULL);
    public static final Block f_50000_ = new Block("spruce_log", Block.FULL);
    public static final Block f_50051_ = new Block("spruce_leaves", Block.FULL);
    public static final Block f_50028_ = new Block("red_bed", 0);
    public static final Block f_50074_ = new Block("gold_block", Block.FULL);
    public static final Block f_50079_ = new Block("mossy_cobblestone", Block.FULL);
    public static final Block f_50080_ = new Block("obsidian", Block.FULL);
    public static final Block f_50087_ = new ChestBlock("chest");
    public static final Block f_50089_ = new Block("diamond_ore", Block.FULL);
    public static final Block f_50125_ = new Block("snow", Block.REPLACEABLE | Block.NO_COLLISION);
    public static final Block f_50131_ = new JukeboxBlock("jukebox");
    public static final Block f_50132_ = new Block("oak_fence", 0);
    public static final Block f_50134_ = new Block("netherrack", Block.FULL);
    public static final Block f_50141_ = new Block("glowstone", Block.FULL);
    public static final Block f_50143_ = new CarvedPumpkinBlock("carved_pumpkin");
    public static final Block f_50145_ = new Block("cake", 0);
    /**
     * No collision here, though the game's ladder has a thin collision box, so it never counts as
     * blocking motion in this stub.
     */
    public static final Block f_50155_ = new Block("ladder", Block.NO_COLLISION);
    public static final Block f_50156_ = new Block("rail", Block.NO_COLLISION);
    public static final Block f_50174_ = new Block("redstone_torch", Block.NO_COLLISION);
    public static final Block f_50256_ = new Block("cauldron", 0);
    public static final Block f_50264_ = new Block("emerald_ore", Block.FULL);
    /**
     * No collision here either, though the game's carpet has a one-pixel-high collision box.
     */
    public static final Block f_50336_ = new Block("white_carpet", Block.NO_COLLISION);
    public static final Block f_50340_ = new Block("hay_block", Block.FULL);
    public static final Block f_50386_ = new Block("sea_lantern", Block.FULL);
    public static final Block f_50403_ = new Block("spruce_slab", 0);
    public static final Block f_50450_ = new Block("magma_block", Block.FULL);
    public static final Block f_50453_ = new Block("bone_block", Block.FULL);
    public static final Block f_50617_ = new Block("loom", Block.FULL);
    public static final Block f_50618_ = new Block("barrel", Block.FULL);
    public static final Block f_50681_ = new Block("lantern", 0);
    public static final Block f_50683_ = new CampfireBlock("campfire");
    public static final Block f_50745_ = new Block("target", Block.FULL);
    public static final Block f_152598_ = new Block("raw_iron_block", Block.FULL);
    public static final Block f_271439_ = new Block("suspicious_sand", Block.FULL);
}
