// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a line against it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();


    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // A second command registered under the same name replaces the first here, whereas
        // Brigadier merges its children and command into the existing node.
        root.addChild(node);
        return node;
    }

    /** Parses input (without the leading slash) and runs the matched command; errors name the problem. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Match<S> m = parse(root, reader, source, new LinkedHashMap<>(), true);
        if (m.node == null) throw m.error;
        return m.node.getCommand().run(new CommandContext<>(source, input, m.args));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> args, CommandSyntaxException error) {}

    /**
     * Tries the children of node against the rest of the line: a literal that matches the next word
     * is the only candidate (as in Brigadier), otherwise each argument child in order, with
     * backtracking. The first complete parse wins; otherwise the most specific error is kept.
     */
    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, boolean atRoot) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new Match<>(node, args, null);
            return new Match<>(null, args, new CommandSyntaxException("Unknown or incomplete command, see below for error"));
        }
        if (!atRoot) {
            if (reader.peek() != ' ') return new Match<>(null, args, new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data"));
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> lit && lit.getLiteral().equals(word) && child.canUse(source)) {
                candidates.add(child);
            }
        }
        if (candidates.isEmpty()) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof ArgumentCommandNode<S, ?> && child.canUse(source)) candidates.add(child);
            }
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> next = new LinkedHashMap<>(args);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> arg) {
                    Object value = arg.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    }
                    next.put(arg.getName(), value);
                } else {
                    reader.readUnquotedString();
                }
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                continue;
            }
            Match<S> m = parse(child, reader, source, next, false);
            if (m.node != null) return m;
            if (error == null || child instanceof LiteralCommandNode) error = m.error;
        }
        reader.setCursor(start);
        if (error == null) error = new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return new Match<>(null, args, error);
    }
}
