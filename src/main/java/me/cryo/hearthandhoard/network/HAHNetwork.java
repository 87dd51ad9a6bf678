/*
 * Builds the mod's single Forge SimpleChannel and gives each feature's packet group a fixed range
 * of ids. registerPackets passes the current start id to each feature's register method, then
 * moves the shared counter past that feature's block. The blocks are Guard 0–19, Jukebox 20–29,
 * Elixir 30–39, Trade 40–49, Bank 50–59, AH 60–74, Postal 75–84 and Vendor 85–94.
 */
package me.cryo.hearthandhoard.network;

import me.cryo.hearthandhoard.features.ah.AHPackets;
import me.cryo.hearthandhoard.features.bank.BankPackets;
import me.cryo.hearthandhoard.features.elixir.ElixirPackets;
import me.cryo.hearthandhoard.features.guard.GuardPackets;
import me.cryo.hearthandhoard.features.jukebox.JukeboxPackets;
import me.cryo.hearthandhoard.features.postal.PostalPackets;
import me.cryo.hearthandhoard.features.trade.TradePackets;
import me.cryo.hearthandhoard.features.vendor.VendorPackets;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class HAHNetwork {
    /**
     * The same string is sent as the version and checked on both the client and server sides. A
     * peer with any other value fails the check.
     */
    private static final String PROTOCOL_VERSION = "2";

    // Client and server must agree on the protocol version
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("hearthandhoard", "main_channel"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * This counter is static and is never reset, so a second call to registerPackets would start
     * at 95 rather than 0.
     */
    private static int packetId = 0;

    public static void registerPackets() {
        // Each feature gets its own block of packet ids
        GuardPackets.register(CHANNEL, packetId); packetId += 20;
        // A feature that registers more packets than its block holds would reuse ids that belong
        // to the next feature.
        JukeboxPackets.register(CHANNEL, packetId); packetId += 10;
        ElixirPackets.register(CHANNEL, packetId); packetId += 10;
        TradePackets.register(CHANNEL, packetId); packetId += 10;
        BankPackets.register(CHANNEL, packetId); packetId += 10;
        AHPackets.register(CHANNEL, packetId); packetId += 15;
        PostalPackets.register(CHANNEL, packetId); packetId += 10;
        VendorPackets.register(CHANNEL, packetId); packetId += 10;
    }

}
