/*
 * Builds a Forge server config spec once, in the static initializer, with general spawning rules,
 * a toggle and a weight for each encounter type, skirmish settings and reward tuning. Every value
 * is created through a helper that also records it in META under a "category.name" key, together
 * with its type code and bounds. Because META keeps definition order, other code can list and edit
 * settings generically, and enum values also store their allowed strings in ENUM_OPTIONS. register
 * hands the spec to Forge, onModConfig captures the loaded ModConfig so that save can write
 * changes back, and the accessors read the current values.
 */
package com.zalnorio.randomencounters.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.Builder;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.config.ModConfig.Type;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class REConfig {
   /**
    * Codes for Meta.type. RENetwork sends the same codes as the type of each entry.
    */
   public static final int T_BOOL = 0;
   public static final int T_INT = 1;
   public static final int T_DOUBLE = 2;
   public static final int T_ENUM = 3;
   public static final ForgeConfigSpec SPEC;
   /**
    * Keys look like "general.minDist" and follow the order of definition in the static block, the
    * only place the private helpers that fill this map are called.
    */
   public static final Map<String, Meta> META = new LinkedHashMap<>();
   /**
    * Holds an entry only for META keys whose type is T_ENUM.
    */
   public static final Map<String, String[]> ENUM_OPTIONS = new LinkedHashMap<>();
   /**
    * Each of these handles is assigned once in the static block; calling get() on one reads the
    * value from the loaded config.
    */
   public static IntValue checkIntervalSeconds;
   public static DoubleValue chancePerCheck;
   public static IntValue cooldownMinutes;
   public static IntValue forcedIntervalMinutes;
   public static BooleanValue hostileEncounters;
   public static BooleanValue eventMessages;
   public static IntValue minDist;
   public static IntValue maxDist;
   public static IntValue travelerLifetimeMinutes;
   public static DoubleValue lootMultiplier;
   public static DoubleValue rareLootChance;
   public static BooleanValue knightTreasureMap;
   public static ConfigValue<String> skirmishSideA;
   public static ConfigValue<String> skirmishSideB;
   public static IntValue skirmishCountA;
   public static IntValue skirmishCountB;
   /**
    * Both maps are keyed by the raw type name, such as "camp", and not by the config key, such as
    * "enableCamp".
    */
   public static final Map<String, BooleanValue> ENABLED = new LinkedHashMap<>();
   public static final Map<String, IntValue> WEIGHTS = new LinkedHashMap<>();
   /**
    * TYPES, DEFAULT_WEIGHTS and PRETTY are parallel arrays, read at the same index, each with 30
    * entries. If DEFAULT_WEIGHTS or PRETTY were shorter than TYPES, the static block would throw
    * during class initialization.
    */
   private static final String[] TYPES = new String[]{"traveler", "caravan", "camp", "bandits", "ambush", "dog", "archaeologist", "minstrel", "knight", "well", "bounty", "bomber", "totem", "convict", "dealer", "fakeore", "illusion", "necromancer", "meteor", "ghost", "mimic", "altar", "skirmish", "polar", "snowmen", "dinner", "santa", "gifthunt", "fireworks", "merry"};
   private static final int[] DEFAULT_WEIGHTS = new int[]{15, 4, 6, 4, 4, 3, 5, 4, 4, 5, 3, 2, 5, 7, 6, 4, 5, 3, 2, 2, 3, 4, 3, 5, 3, 4, 3, 4, 3, 2};
   private static final String[] PRETTY = new String[]{"Traveler", "Caravan", "Abandoned Camp", "Bandit Camp", "Night Ambush", "Lost Dog", "Archaeologist", "Minstrel", "Wounded Knight", "Cursed Well", "Bounty Hunters", "Bomber", "Totem Shrine", "Convict", "Shady Dealer", "Fake Ore", "Illusion Trap", "Necromancer", "Meteor Crater", "Ghost", "Mimic Chest", "Witch Altar", "Mob Skirmish", "Polar Explorer", "Snowman Invasion", "Christmas Dinner", "Santa Surprise", "Gift Hunt", "Fireworks Show", "A Merry Christmas..."};
   /**
    * Used as the allowed values for both skirmish sides, so their Meta max is 13.
    */
   public static final String[] SKIRMISH_MOBS = new String[]{"minecraft:iron_golem", "minecraft:pillager", "minecraft:vindicator", "minecraft:evoker", "minecraft:illusioner", "minecraft:witch", "minecraft:ravager", "minecraft:zombie", "minecraft:skeleton", "minecraft:creeper", "minecraft:spider", "minecraft:blaze", "minecraft:enderman"};
   /**
    * Stays null until onModConfig receives the config built from SPEC.
    */
   private static ModConfig modConfig;

   public static void register() {
      ModLoadingContext.get().registerConfig(Type.SERVER, SPEC, "randomencounters-server.toml");
   }

   public static void onModConfig(ModConfigEvent event) {
      // Only events for the config built from this spec are kept; events for any other config are
      // ignored.
      if(event.getConfig().getSpec() == SPEC) {
         modConfig = event.getConfig();
      }
   }

   public static void save() {
      // Before the config has been captured, save does nothing.
      if(modConfig != null) {
         modConfig.save();
      }
   }

   public static boolean enabled(String type) {
      BooleanValue v = ENABLED.get(type);
      // A type with no toggle counts as enabled, so names outside TYPES are not blocked here.
      return v == null || v.get();
   }

   public static int weight(String type) {
      IntValue v = WEIGHTS.get(type);
      // A type that is not listed gets weight 0.
      return v == null?0:v.get();
   }

   public static int scale(int base) {
      double m = lootMultiplier.get();
      // With base 5 and multiplier 1.5, the result is round(7.5) = 8. With base 3 and multiplier
      // 0.1, round(0.3) = 0 is raised to 1, so a scaled amount is never below 1.
      return Math.max(1, (int)Math.round(base * m));
   }

   public static boolean rareLoot(Random random) {
      // nextDouble returns values in [0, 1), so a chance of 0.0 never hits and a chance of 1.0
      // always hits.
      return random.nextDouble() < rareLootChance.get();
   }

   // Turns snake_case into PascalCase for config keys
   private static String camel(String type) {
      // No entry in TYPES contains '_', so in practice only the first letter is capitalized; for
      // example, "fakeore" becomes "Fakeore", which yields the key enableFakeore.
      StringBuilder sb = new StringBuilder();
      boolean up = true;
      for(char c : type.toCharArray()) {
         if(c == '_') {
            up = true;
         } else {
            sb.append(up?Character.toUpperCase(c):c);
            up = false;
         }
      }

      return sb.toString();
   }

   private static IntValue intVal(Builder b, String cat, String name, int def, int min, int max, String comment) {
      // The cat argument is not checked against the builder's current push, so each caller passes
      // the same category name it pushed.
      IntValue v = b.comment(comment).defineInRange(name, def, min, max);
      META.put(cat + "." + name, new Meta(v, T_INT, min, max));
      return v;
   }

   private static DoubleValue doubleVal(Builder b, String cat, String name, double def, double min, double max, String comment) {
      DoubleValue v = b.comment(comment).defineInRange(name, def, min, max);
      META.put(cat + "." + name, new Meta(v, T_DOUBLE, min, max));
      return v;
   }

   private static BooleanValue boolVal(Builder b, String cat, String name, boolean def, String comment) {
      BooleanValue v = b.comment(comment).define(name, def);
      // Booleans are recorded with bounds 0 and 1.
      META.put(cat + "." + name, new Meta(v, T_BOOL, 0.0D, 1.0D));
      return v;
   }

   private static ConfigValue<String> enumVal(Builder b, String cat, String name, String def, String[] options, String comment) {
      ConfigValue<String> v = b.comment(comment).define(name, def);
      String key = cat + "." + name;
      // For enums, max holds the option count (13 for the skirmish sides) rather than a numeric
      // limit, and the option strings are kept in ENUM_OPTIONS.
      META.put(key, new Meta(v, T_ENUM, 0.0D, options.length));
      ENUM_OPTIONS.put(key, options);
      return v;
   }

   public static String[] enumOptions(String key) {
      // An unknown key yields an empty array rather than null.
      return ENUM_OPTIONS.getOrDefault(key, new String[0]);
   }

   static {
      // Runs once when the class loads; the push/pop pairs decide the TOML sections, and the call
      // order decides the order of META.
      Builder b = new Builder();
      b.comment("Random Encounters - general spawning rules").push("general");
      checkIntervalSeconds = intVal(b, "general", "checkIntervalSeconds", 30, 5, 600, "Seconds between encounter rolls");
      chancePerCheck = doubleVal(b, "general", "chancePerCheck", 0.35D, 0.0D, 1.0D, "Chance per roll that an encounter spawns (0.0 - 1.0)");
      cooldownMinutes = intVal(b, "general", "cooldownMinutes", 3, 0, 1440, "Minimum minutes between two random encounters");
      forcedIntervalMinutes = intVal(b, "general", "forcedIntervalMinutes", 5, 1, 240, "An encounter is guaranteed to spawn at least every N minutes");
      hostileEncounters = boolVal(b, "general", "hostileEncounters", true, "Master switch for hostile encounters (bandits, ambushes, cursed well, bounty hunters, fake ore, illusion trap, necromancer, witch altar, mob skirmish)");
      eventMessages = boolVal(b, "general", "eventMessages", true, "Print chat messages when an encounter appears or reacts to the player. Turn off to keep the world silent and immersive.");
      minDist = intVal(b, "general", "minDist", 24, 8, 128, "Minimum distance in blocks from a player");
      maxDist = intVal(b, "general", "maxDist", 44, 16, 256, "Maximum distance in blocks from a player");
      travelerLifetimeMinutes = intVal(b, "general", "travelerLifetimeMinutes", 10, 1, 120, "How long travelers, caravans and lost dogs stay in the world");
      b.pop();
      b.comment("Per-encounter toggles. Set to false to completely disable an encounter type.").push("encounters");

      for(int i = 0; i < TYPES.length; ++i) {
         // Produces keys such as encounters.enableTraveler, each defaulting to true.
         ENABLED.put(TYPES[i], boolVal(b, "encounters", "enable" + camel(TYPES[i]), true, "Enable the " + PRETTY[i] + " encounter"));
      }

      b.pop();
      b.comment("Relative spawn weights for each encounter type. Higher value = more frequent. Set 0 to disable (same as the toggle above).").push("weights");

      for(int i = 0; i < TYPES.length; ++i) {
         // Weights are limited to 0..1000, and their defaults come from DEFAULT_WEIGHTS at the
         // same index.
         WEIGHTS.put(TYPES[i], intVal(b, "weights", "weight" + camel(TYPES[i]), DEFAULT_WEIGHTS[i], 0, 1000, "Spawn weight of the " + PRETTY[i] + " encounter"));
      }

      b.pop();
      b.comment("Mob Skirmish encounter: two groups of mobs spawn near each other and fight. Pick the mobs and their amounts.").push("skirmish");
      skirmishSideA = enumVal(b, "skirmish", "sideA", "minecraft:iron_golem", SKIRMISH_MOBS, "Mob type of the first group");
      skirmishSideB = enumVal(b, "skirmish", "sideB", "minecraft:pillager", SKIRMISH_MOBS, "Mob type of the second group");
      skirmishCountA = intVal(b, "skirmish", "countSideA", 2, 1, 6, "How many mobs spawn in the first group");
      skirmishCountB = intVal(b, "skirmish", "countSideB", 4, 1, 10, "How many mobs spawn in the second group");
      b.pop();
      b.comment("Reward tuning").push("rewards");
      lootMultiplier = doubleVal(b, "rewards", "lootMultiplier", 1.0D, 0.0D, 3.0D, "Multiplier for loot amounts in encounter chests and drops (0.0 - 3.0)");
      rareLootChance = doubleVal(b, "rewards", "rareLootChance", 0.1D, 0.0D, 1.0D, "Chance for rare bonus loot (diamonds, netherite ingots)");
      knightTreasureMap = boolVal(b, "rewards", "knightTreasureMap", true, "Whether the rescued knight gives a treasure map");
      b.pop();
      // Builds the spec only after every value has been defined, and assigns the final SPEC field
      // exactly once.
      SPEC = b.build();
   }

   /**
    * For T_BOOL the bounds are 0 and 1, and for T_ENUM min is 0 and max is the number of options.
    */
   public record Meta(ConfigValue<?> value, int type, double min, double max) {
   }
}
