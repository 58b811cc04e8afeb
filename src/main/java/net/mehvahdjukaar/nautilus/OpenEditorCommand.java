package net.mehvahdjukaar.nautilus;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * {@code /nautilus_studio} and its alias {@code /nautilus}.
 *
 * <ul>
 *   <li>A <b>player</b> is sent the open-editor packet ({@link NautilusNetwork}).</li>
 *   <li>Any other source has no client to open, so it gets a failure message instead.</li>
 * </ul>
 */
public final class OpenEditorCommand {

    /**
     * The alias redirects to the main node but also has its own requires and executes, so a bare
     * /nautilus runs the same handler with the same permission check.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        LiteralCommandNode<class_2168> node = dispatcher.register(class_2170.method_9247("nautilus_studio")
                .requires(class_2170.method_71774(class_2170.field_31837))
                .executes(OpenEditorCommand::run));
        dispatcher.register(class_2170.method_9247("nautilus")
                .requires(class_2170.method_71774(class_2170.field_31837))
                .executes(OpenEditorCommand::run)
                .redirect(node));
    }

    /**
     * The return value is the command result: 1 when the packet was sent, 0 when the source is not
     * a player.
     */
    private static int run(CommandContext<class_2168> ctx) {
        if (ctx.getSource().method_9228() instanceof class_3222 player) {
            NautilusNetwork.sendOpenEditor(player);
            return 1;
        }
        // Non-player sources have no client to open the editor on.
        ctx.getSource().method_9213(class_2561.method_43471("command.nautilus_studio.open.not_a_player"));
        return 0;
    }
}
