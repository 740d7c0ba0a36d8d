/*
 * Registers the server command tree for /re and routes each branch to a handler. The spawn
 * handlers pick a ground position and ask EncounterManager to spawn an encounter there, while
 * resetcd resets the encounter cooldown of the source's level. Both spawn handlers report back
 * through the command source. They send a failure message and return 0 when no spot is found or
 * the type is refused, and otherwise send a success message and return 1.
 */
package com.zalnorio.randomencounters.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.zalnorio.randomencounters.encounter.EncounterManager;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "randomencounters")
public class RECommands {

   @SubscribeEvent
   public static void onRegisterCommands(RegisterCommandsEvent event) {
      // /re spawn <type> [distance], /re spawn <distance>, /re resetcd
      // The <distance> branch is added before <type>: a number also parses as a type word, and
      // the first branch that parses wins.
      event.getDispatcher().register(Commands.m_82127_("re").requires((ctx) -> {
         // Sources below permission level 2, the usual operator level, fail this requirement for
         // the whole /re tree, including resetcd.
         return ctx.m_6761_(2);
      }).then(Commands.m_82127_("spawn").then(Commands.m_82129_("distance", IntegerArgumentType.integer(4, 128)).executes((ctx) -> {
         // A bare number spawns the traveler type; the argument parser enforces the 4..128 bounds
         // before this lambda runs.
         return spawnAtDistance(ctx, "traveler", IntegerArgumentType.getInteger(ctx, "distance"));
      })).then(Commands.m_82129_("type", StringArgumentType.word()).suggests((ctx, builder) -> {
         // These are only suggestions: any single word is accepted here, and unknown words are
         // rejected later when spawnType returns false.
         return SharedSuggestionProvider.m_82981_(Arrays.stream(EncounterManager.TYPES), builder);
      }).executes(RECommands::spawn).then(Commands.m_82129_("distance", IntegerArgumentType.integer(4, 128)).executes((ctx) -> {
         return spawnAtDistance(ctx, StringArgumentType.getString(ctx, "type"), IntegerArgumentType.getInteger(ctx, "distance"));
      })))).then(Commands.m_82127_("resetcd").executes((ctx) -> {
         EncounterManager.resetCooldown(ctx.getSource().m_81372_());
         ctx.getSource().m_288197_(() -> {
            return Component.m_237115_("re.command.cooldown_reset");
         }, true);
         // The value 1 is the success count Brigadier reports for the command.
         return 1;
      })));
   }

   private static int spawn(CommandContext<CommandSourceStack> ctx) {
      CommandSourceStack source = ctx.getSource();
      String type = StringArgumentType.getString(ctx, "type");
      ServerLevel level = source.m_81372_();
      // Centres the search on the executing player when there is one, and otherwise on the source
      // position, for example a command block. Only X and Z are passed, and findSpot chooses the
      // actual block.
      BlockPos spot = source.m_230896_() != null ? EncounterManager.findSpot(level, source.m_230896_().m_20185_(), source.m_230896_().m_20189_()) : EncounterManager.findSpot(level, source.m_81371_().f_82479_, source.m_81371_().f_82481_);
      if(spot == null) {
         source.m_81352_(Component.m_237113_("No suitable spot found"));
         return 0;
      } else {
         // This is null when the source is not a player, and it is passed to spawnType as it is.
         ServerPlayer anchor = source.m_230896_();
         // Any false result from spawnType is reported as an unknown type, whatever the reason it
         // refused.
         if(!EncounterManager.spawnType(level, spot, type, anchor)) {
            source.m_81352_(Component.m_237113_("Unknown type: " + type));
            return 0;
         } else {
            source.m_288197_(() -> {
               return Component.m_237110_("re.command.spawned", Component.m_237113_(type));
            }, true);
            return 1;
         }
      }
   }

   private static int spawnAtDistance(CommandContext<CommandSourceStack> ctx, String type, int distance) {
      CommandSourceStack source = ctx.getSource();
      ServerLevel level = source.m_81372_();

      // The angle is uniform over a full circle. With distance 10 and angle pi/2, cos gives 0 and
      // sin gives 1, so the target is 10 blocks toward +Z from the source.
      double angle = Math.random() * Math.PI * 2.0;
      double x = source.m_81371_().f_82479_ + Math.cos(angle) * distance;
      double z = source.m_81371_().f_82481_ + Math.sin(angle) * distance;
      // The computed point goes to findSpotAt, whereas spawn passes the source position to
      // findSpot.
      BlockPos spot = EncounterManager.findSpotAt(level, x, z);
      if(spot == null) {
         source.m_81352_(Component.m_237113_("No suitable spot found"));
         return 0;
      }
      if(!EncounterManager.spawnType(level, spot, type, source.m_230896_())) {
         source.m_81352_(Component.m_237113_("Unknown type: " + type));
         return 0;
      }
      source.m_288197_(() -> {
         return Component.m_237110_("re.command.spawned", Component.m_237113_(type));
      }, true);
      return 1;
   }
}
