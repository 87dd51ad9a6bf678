/*
 * Defines the four messages the bank sends over the mod's network channel and how each is handled.
 * Clients send three requests: move money in and out, buy rows, and scroll the visible rows.
 * Operators can also ask to open another player's bank by name, and the server sends back a
 * snapshot of rows, money and display name. Each handler queues its work with enqueueWork and
 * marks the packet handled at once. The action and scroll handlers act only when the sender's
 * f_36096_ is a BankMenu, and change the account that menu holds.
 */
package me.cryo.hearthandhoard.features.bank;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.bank.client.BankClientHandlers;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class BankPackets {

    /**
     * Ids are handed out one after another from startId, so four ids are taken, startId to startId
     * + 3. Another message on the same channel must start at startId + 4. Reordering these calls
     * changes which id each packet type gets.
     */
    public static void register(SimpleChannel channel, int startId) {
        int id = startId;
        channel.registerMessage(id++, C2SBankActionPacket.class, C2SBankActionPacket::encode, C2SBankActionPacket::decode, C2SBankActionPacket::handle);
        channel.registerMessage(id++, S2CBankSyncPacket.class, S2CBankSyncPacket::encode, S2CBankSyncPacket::decode, S2CBankSyncPacket::handle);
        channel.registerMessage(id++, C2SAdminBankOpenPacket.class, C2SAdminBankOpenPacket::encode, C2SAdminBankOpenPacket::decode, C2SAdminBankOpenPacket::handle);
        channel.registerMessage(id++, C2SBankScrollPacket.class, C2SBankScrollPacket::encode, C2SBankScrollPacket::decode, C2SBankScrollPacket::handle);
    }

    /**
     * Action codes: 0 moves amount from the player into the bank, 1 moves amount from the bank to
     * the player, and 2 buys two more rows and ignores amount. Any other code does nothing.
     */
    public static class C2SBankActionPacket {
        public final int action;
        public final int amount;

        public C2SBankActionPacket(int action, int amount) {
            this.action = action;
            this.amount = amount;
        }

        /**
         * Fields are read in the order encode writes them, action first and then amount.
         */
        public static C2SBankActionPacket decode(FriendlyByteBuf buf) {
            return new C2SBankActionPacket(buf.readInt(), buf.readInt());
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(action);
            buf.writeInt(amount);
        }

        public static void handle(C2SBankActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // acc is the account held by the open menu, not one looked up by the sender's
                // UUID. The handler stays silent when no BankMenu is open.
                if (player != null && player.f_36096_ instanceof BankMenus.BankMenu menu) {
                    BankData.BankAccount acc = menu.account;
                    BankData.BankSavedData data = BankData.BankSavedData.get(player.m_20194_());

                    // The amount > 0 test rejects zero and negative amounts, so neither action can
                    // run in reverse.
                    if (msg.action == 0 && msg.amount > 0) {
                        // The bank balance grows only after charge reports success. For example,
                        // 100 stored plus a deposit of 50 that charge accepts gives 150.
                        if (CurrencyIntegration.charge(player, msg.amount)) {
                            acc.storedMoney += msg.amount;
                            data.m_77762_();
                            menu.syncToClient(player);
                            player.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                        } else {
                            player.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.funds").m_130940_(ChatFormatting.RED), true);
                        }
                    } else if (msg.action == 1 && msg.amount > 0) {
                        // The balance is checked before subtracting, so this path never drives it
                        // below zero. For example, 100 stored and a withdrawal of 150 only shows
                        // the bank_funds message.
                        if (acc.storedMoney >= msg.amount) {
                            acc.storedMoney -= msg.amount;
                            CurrencyIntegration.addMoney(player, msg.amount);
                            data.m_77762_();
                            menu.syncToClient(player);
                            player.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                        } else {
                            player.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.bank_funds").m_130940_(ChatFormatting.RED), true);
                        }
                    } else if (msg.action == 2) {
                        // Rows are bought two at a time while unlockedRows is below BANK_MAX_ROWS.
                        // The price is getRowCost of the new total, so going from 4 rows costs
                        // getRowCost(6) and leaves 6 unlocked. A player who is already at or above
                        // the limit gets no message.
                        int maxRows = HAHConfig.BANK_MAX_ROWS.get();
                        if (acc.unlockedRows < maxRows) {
                            int cost = BankData.getRowCost(acc.unlockedRows + 2);
                            if (CurrencyIntegration.charge(player, cost)) {
                                acc.unlockedRows += 2;
                                // The menu keeps its own unlockedRows apart from the account's, so
                                // both are set before syncing.
                                menu.unlockedRows = acc.unlockedRows;
                                data.m_77762_();
                                menu.syncToClient(player);
                                player.m_6330_(net.minecraft.sounds.SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.0f);
                            } else {
                                player.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.funds").m_130940_(ChatFormatting.RED), true);
                            }
                        }
                    }
                }
            });
            // The packet is marked handled right away, before the queued work has run.
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Asks the server to show the stored rows starting at offset.
     */
    public static class C2SBankScrollPacket {
        public final int offset;
        public C2SBankScrollPacket(int offset) { this.offset = offset; }
        public static C2SBankScrollPacket decode(FriendlyByteBuf buf) { return new C2SBankScrollPacket(buf.readInt()); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(offset); }
        public static void handle(C2SBankScrollPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null && player.f_36096_ instanceof BankMenus.BankMenu menu) {
                    // Offsets from 0 to unlockedRows − 1 are accepted, and others are dropped
                    // without a reply. Math.max(1, …) keeps offset 0 valid when no rows are
                    // unlocked. With 6 rows, 0 to 5 pass and 6 is ignored.
                    if (msg.offset < 0 || msg.offset >= Math.max(1, menu.account.unlockedRows)) {
                        return;
                    }
                    menu.proxy.offsetRow = msg.offset;
                    menu.m_38946_(); // Triggers slot updates
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Snapshot the server sends to the client. The wire order is int rows, long money, then the
     * name string, and decode must match it.
     */
    public static class S2CBankSyncPacket {
        public final int unlockedRows;
        public final long storedMoney;
        public final String targetName;

        public S2CBankSyncPacket(int rows, long money, String name) {
            this.unlockedRows = rows;
            this.storedMoney = money;
            this.targetName = name;
        }

        public static S2CBankSyncPacket decode(FriendlyByteBuf buf) {
            return new S2CBankSyncPacket(buf.readInt(), buf.readLong(), buf.m_130277_());
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(unlockedRows);
            buf.writeLong(storedMoney);
            buf.m_130070_(targetName);
        }

        public static void handle(S2CBankSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // DistExecutor runs the client handler only on the client, so BankClientHandlers is
            // never loaded on a dedicated server.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BankClientHandlers.handleSync(msg)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Operator request to open the bank of the player named targetName.
     */
    public static class C2SAdminBankOpenPacket {
        public final String targetName;

        public C2SAdminBankOpenPacket(String target) {
            this.targetName = target;
        }

        public static C2SAdminBankOpenPacket decode(FriendlyByteBuf buf) {
            return new C2SAdminBankOpenPacket(buf.m_130277_());
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(targetName);
        }

        public static void handle(C2SAdminBankOpenPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // A null sender, or one that fails m_20310_(2), is ignored without any message.
                if (player != null && player.m_20310_(2)) {
                    // The name is resolved to a profile. If none is found, the sender gets the
                    // not_found message and no menu opens.
                    Optional<GameProfile> profile = player.m_20194_().m_129927_().m_10996_(msg.targetName);
                    if (profile.isPresent()) {
                        UUID targetId = profile.get().getId();
                        BankData.BankSavedData data = BankData.BankSavedData.get(player.m_20194_());
                        BankData.BankAccount account = data.getAccount(targetId);

                        NetworkHooks.openScreen(player, new MenuProvider() {
                            @Override
                            public Component m_5446_() {
                                return Component.m_237113_("Bank: " + profile.get().getName());
                            }

                            @Override
                            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                                return new BankMenus.BankMenu(id, inv, account, true, profile.get().getName(), false);
                            }
                        }, buf -> {
                            buf.m_130077_(account.owner);
                            buf.writeBoolean(true);
                            buf.m_130070_(profile.get().getName());
                            buf.writeBoolean(false);
                            buf.writeInt(account.unlockedRows);
                            buf.writeLong(account.storedMoney);
                        });

                        // The sync follows the open and carries the same rows, money and name as
                        // the extra data.
                        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CBankSyncPacket(account.unlockedRows, account.storedMoney, profile.get().getName()));
                    } else {
                        player.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.not_found").m_130940_(ChatFormatting.RED), true);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
