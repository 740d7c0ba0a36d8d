// Stand-in for Brigadier's ParseResults: how far the input got, the node reached, its arguments and any error.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public record ParseResults<S>(S source, CommandNode<S> node, Map<String, Object> arguments, StringReader reader, CommandSyntaxException error) {
    public StringReader getReader() {
        return reader;
    }
}
