/*
 * Registers the nautilus_studio command, which sits behind a permission requirement and asks
 * NautilusNetwork to open the workbench for the player who ran it. A source whose entity is not a
 * class_3222 gets a translated error and a result of 0.
 */
package net.mehvahdjukaar.nautilus;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Permission-gated command that opens the Nautilus Studio workbench on the client. */
public final class OpenEditorCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("nautilus_studio")
                .requires(class_2170.method_71774(class_2170.field_31837))
                .executes(OpenEditorCommand::run));
    }

    private static int run(CommandContext<class_2168> ctx) {
        // The pattern match also binds the player that is passed to sendOpenEditor. A return of 1
        // signals success to Brigadier, and 0 signals failure.
        if (!(ctx.getSource().method_9228() instanceof class_3222 player)) {
            ctx.getSource().method_9213(class_2561.method_43471(
                    "command.nautilus_studio.open.not_a_player"));
            return 0;
        }
        NautilusNetwork.sendOpenEditor(player);
        return 1;
    }
}
