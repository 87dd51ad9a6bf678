// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// A selector gives the matching online players' profiles, a name the server's cached profile (online or not).
public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); }

    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<GameProfile> profiles = new ArrayList<>();
        if (target.startsWith("@")) {
            for (ServerPlayer p : EntityArgument.players(source, target)) profiles.add(p.m_36316_());
            if (profiles.isEmpty()) throw new CommandSyntaxException("No player was found");
        } else {
            profiles.add(source.m_81377_().m_129927_().m_10996_(target).orElseThrow(() -> new CommandSyntaxException("Unknown player")));
        }
        return profiles;
    }

    @Override
    public String parse(String word) throws CommandSyntaxException { return EntityArgument.m_91466_().parse(word); }
}
