// Stand-in for Minecraft's Commands (intermediary class_2170), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

/** The server's command dispatcher plus the helpers commands are built with. */
public class class_2170 {
    /** LEVEL_ALL: the permission level every player has. */
    public static final int field_31837 = 0;

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_5364 environment;

    public class_2170(class_5364 environment) {
        this.environment = environment;
    }

    /** literal. */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** hasPermission: a requirement that the source has at least {@code level}. */
    public static Predicate<class_2168> method_71774(int level) {
        return source -> source.method_9259(level);
    }

    /** getDispatcher. */
    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /**
     * performPrefixedCommand: runs {@code command} (a leading {@code /} is dropped); a syntax error
     * or failure is sent back to the source.
     */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            // Plain text here, unlike the game, which sends a translated command-failed message.
            source.method_9213(class_2561.method_43470("Command failed: " + e));
        }
    }

    /** Commands.CommandSelection: which kind of server the commands are registered for. */
    public enum class_5364 {
        /** INTEGRATED. */
        field_25421
    }
}
