// Stand-in for Brigadier's CommandDispatcher, written from the mod's calls (OpenEditorCommand,
// the Fabric command callback) and the needs of the host example.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import org.jetbrains.annotations.Nullable;

/**
 * A tree of literal commands and the runner of typed lines.
 *
 * <p>{@link #execute} takes the line <b>without</b> the leading {@code /}: the caller (the chat
 * box, the console) strips it, as the game does; a line that still starts with {@code /} is an
 * unknown command. The line is split into words at whitespace and each word must name a child
 * literal whose requirement the source passes; an unknown word or a failed requirement are both
 * reported as an unknown command. A node with a redirect reads the rest of the line from its
 * target; a line that ends on a node without a command of its own is incomplete, redirect or not.
 */
public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>(null, s -> true, null) {
        @Override
        public String getName() {
            return "";
        }
    };

    /** Adds the literal command (merged into an existing one of the same name) and returns its node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // This returns the node held under the literal. Brigadier returns the newly built node.
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Runs {@code input} (no leading slash) as {@code source}; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        if (line.isEmpty()) throw new CommandSyntaxException("Unknown or incomplete command: empty line");
        CommandNode<S> node = root;
        // Words are split at any run of whitespace. Brigadier expects single spaces and also
        // parses arguments, not just literals.
        for (String word : line.split("\\s+")) {
            CommandNode<S> child = follow(node, source, line).getChild(word);
            if (child == null || !child.canUse(source)) {
                throw new CommandSyntaxException("Unknown command: " + word + " (in '" + line + "')");
            }
            node = child;
        }
        @Nullable Command<S> command = node.getCommand();
        if (command == null) throw new CommandSyntaxException("Incomplete command: " + line);
        return command.run(new CommandContext<>(source));
    }

    /** {@code node}, or the end of its redirect chain; every target passed must allow the source. */
    private static <S> CommandNode<S> follow(CommandNode<S> node, S source, String line) throws CommandSyntaxException {
        while (node.getRedirect() != null) {
            node = node.getRedirect();
            if (!node.canUse(source)) throw new CommandSyntaxException("Unknown command: " + line);
        }
        return node;
    }
}
