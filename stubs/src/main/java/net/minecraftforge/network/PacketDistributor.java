// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> p);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> null);

    // Resolves to the one player addressed, or null for every player.
    private final Function<T, ServerPlayer> addressee;

    private PacketDistributor(Function<T, ServerPlayer> addressee) { this.addressee = addressee; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(addressee.apply(input.get()), this == ALL); }

    public PacketTarget noArg() { return with(() -> null); }

    // Either every client (all) or the client of one player.
    public record PacketTarget(ServerPlayer player, boolean all) {
    }
}
