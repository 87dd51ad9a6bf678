// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.List;
import java.util.function.BiFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

// Clicking a link in a chat message: its RUN_COMMAND runs as the player who clicks.
public final class Chat {
    public static BiFunction<Component, String, String> link; // set by MutableComponent

    private Chat() {}

    // runs the command of the part of the message that reads text; returns what the player was told (null: no such link)
    public static List<Server.Told> click(ServerPlayer player, Component message, String text) {
        String command = link.apply(message, text);
        return command == null ? null : Server.current().run(player, command);
    }
}
