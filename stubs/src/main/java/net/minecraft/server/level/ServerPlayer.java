// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    private final int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public boolean m_9232_() { return !f_8924_.m_6846_().m_11314_().contains(this); }

    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // The game moves the player into another level; this stub throws instead.
        if (level != m_9236_()) throw new UnsupportedOperationException("stand-in: the host has one level");
        m_7678_(x, y, z, yRot, xRot);
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    // the sound is sent to this player's client alone; the host keeps it (standin.Server.heard)
    @Override public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        standin.Server.heard(this).add(sound);
    }

    // as the game's server does each tick: the open menu syncs to the client, and closes once no longer valid
    @Override public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) m_6915_();
    }

    @Override public void m_6915_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
        standin.Client.menuClosed(this);
    }
}
