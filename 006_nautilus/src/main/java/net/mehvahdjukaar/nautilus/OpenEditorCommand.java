/*
 * Registers the /nautilus_studio command at the lowest permission level. When a player runs it,
 * the network layer is asked to send that player the open-editor message; any other source gets a
 * failure message.
 */
package net.mehvahdjukaar.nautilus;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class OpenEditorCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("nautilus_studio")
                .requires(Commands.hasPermission(Commands.LEVEL_ALL))
                .executes(OpenEditorCommand::run));
    }

    private static int run(CommandContext<CommandSourceStack> ctx) {
        // Returns 1 when the source is a player and 0 for other sources, such as the console.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            NautilusNetwork.sendOpenEditor(player);
            return 1;
        }
        ctx.getSource().sendFailure(Component.translatable("command.nautilus_studio.open.not_a_player"));
        return 0;
    }
}
