// Stand-in for Brigadier's CommandNode: children, a permission requirement and a command.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> arguments = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> node) {
        // A same-named child replaces the old one; Brigadier merges them, keeping both children,
        // and rejects a root node.
        children.put(node.getName(), node);
        (node instanceof LiteralCommandNode ? literals : arguments).put(node.getName(), node);
    }

    /** A literal that matches the next word wins alone; otherwise every argument child is tried, in the order added. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        // Reads only unquoted-string characters; Brigadier reads up to the next space.
        String word = new StringReader(input).readUnquotedString();
        CommandNode<S> literal = literals.get(word);
        return literal != null ? List.of(literal) : arguments.values();
    }
}
