// Stand-in for Brigadier's CommandDispatcher: parses the command text down the tree, then runs the command reached.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), source, new LinkedHashMap<>());
    }

    /** Tries every relevant child; a parse that used all the input beats one that did not, then one without error. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> args) {
        List<ParseResults<S>> potentials = new ArrayList<>();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                // Only the first child's syntax error is kept here, while Brigadier records one
                // error for each child that fails.
                if (error == null) error = e;
                continue;
            }
            if (reader.canRead()) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, childArgs));
            } else {
                potentials.add(new ParseResults<>(source, child, childArgs, reader, null));
            }
        }
        if (potentials.isEmpty()) return new ParseResults<>(source, node, args, original, error);
        potentials.sort(Comparator.comparing((ParseResults<S> p) -> p.reader().canRead()).thenComparing(p -> p.error() != null));
        return potentials.get(0);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.reader().canRead() && parse.error() != null) throw parse.error();
        if (parse.reader().canRead() || parse.node().getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        // Runs only the single command reached, with no redirect or fork handling, unlike
        // Brigadier, which can run a command once for each forked source.
        return parse.node().getCommand().run(new CommandContext<>(parse.source(), parse.arguments()));
    }

    /** Completions for the last word of the input, from the children of the node the words before it reach. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.reader().getString();
        // Completion here always targets the word after the last space in the whole input, while
        // Brigadier works from a cursor position and the parse context.
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> head = start == 0 ? new ParseResults<>(parse.source(), root, Map.of(), new StringReader(""), null)
                : parse(input.substring(0, start - 1), parse.source());
        List<Suggestion> all = new ArrayList<>();
        if (!head.reader().canRead()) {
            CommandContext<S> context = new CommandContext<>(parse.source(), head.arguments());
            for (CommandNode<S> child : head.node().getChildren()) {
                if (!child.canUse(parse.source())) continue;
                try {
                    all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot suggest adds nothing
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
