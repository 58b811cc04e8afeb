// Stand-in for Brigadier's CommandNode, written from the mod's calls.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

import org.jetbrains.annotations.Nullable;

/** A node of the command tree: children by name, an optional command, a requirement and an
 *  optional redirect to another node. */
public abstract class CommandNode<S> {

    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    @Nullable private Command<S> command;
    private Predicate<S> requirement;
    @Nullable private final CommandNode<S> redirect;

    protected CommandNode(@Nullable Command<S> command, Predicate<S> requirement,
                          @Nullable CommandNode<S> redirect) {
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    /** The name this node is matched by in a command line. */
    public abstract String getName();

    @Nullable
    public Command<S> getCommand() {
        return command;
    }

    @Nullable
    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    @Nullable
    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Adds {@code node} as a child; a child of the same name is merged: the new command and
     *  requirement win and the new node's children are added to it. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        // Brigadier keeps the existing child's requirement when merging; this stub replaces it
        // with the new node's requirement.
        existing.requirement = node.requirement;
        for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
    }
}
