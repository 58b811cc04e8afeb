// Stand-in for Brigadier's CommandContext, written from the mod's calls.
package com.mojang.brigadier.context;

/** What a running command is given: the source that runs it. */
public class CommandContext<S> {

    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
