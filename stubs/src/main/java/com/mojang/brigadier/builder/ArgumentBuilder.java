// Stand-in for Brigadier's ArgumentBuilder, written from the mod's calls.
package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import org.jetbrains.annotations.Nullable;

/** Fluent builder of a command node: its command, requirement and redirect. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    @Nullable private Command<S> command;
    private Predicate<S> requirement = s -> true;
    @Nullable private CommandNode<S> target;

    protected abstract T getThis();

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Only sources that pass {@code requirement} may use this node. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** Makes this node an alias of {@code target}: the rest of the line is read from there. */
    public T redirect(CommandNode<S> target) {
        this.target = target;
        return getThis();
    }

    @Nullable
    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    @Nullable
    public CommandNode<S> getRedirect() {
        return target;
    }
}
