/*
 * Holds one two-player trade on the server: each side's nine-slot item offer, money offer and
 * confirmation flag, plus a completed flag that makes every public method a no-op once the trade
 * has finished or been cancelled. Any change to items or money clears both confirmations and
 * pushes the state to both clients, so a trade can only complete on offers that have not changed
 * since both sides confirmed. When toggleConfirm leaves both flags set, complete re-checks
 * balances, swaps money and items crosswise and closes both players' menus. cancel instead hands
 * each container back to its owner.
 */
package me.cryo.hearthandhoard.features.trade;

import java.util.ArrayList;
import java.util.List;

import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public class TradeSession {
    public final ServerPlayer p1;
    public final ServerPlayer p2;
    /**
     * inv1 holds what p1 offers and inv2 what p2 offers: complete sends inv1's stacks to p2, while
     * cancel returns them to p1.
     */
    public final SimpleContainer inv1;
    public final SimpleContainer inv2;

    /**
     * Offered amounts, clamped to between 0 and the offerer's balance when set; money1 is charged
     * from p1 and credited to p2, and money2 the other way.
     */
    public int money1 = 0;
    public int money2 = 0;

    public boolean conf1 = false;
    public boolean conf2 = false;

    /**
     * Set by complete or cancel; after that every public method and syncToClients returns
     * immediately.
     */
    private boolean isCompleted = false;

    public TradeSession(ServerPlayer p1, ServerPlayer p2) {
        this.p1 = p1;
        this.p2 = p2;
        this.inv1 = new SimpleContainer(9);
        this.inv2 = new SimpleContainer(9);
        // Each container is given a lambda that runs onItemChanged, which is what clears both
        // confirmations when an item offer changes.
        this.inv1.m_19164_(c -> onItemChanged());
        this.inv2.m_19164_(c -> onItemChanged());
    }

    public synchronized void onItemChanged() {
        if (isCompleted) return;
        conf1 = false; conf2 = false;
        syncToClients();
    }

    public synchronized void updateMoney(ServerPlayer p, int amount) {
        if (isCompleted) return;

        // Clamps the request to the range 0 to balance: with a balance of 300, -5 becomes 0 and
        // 500 becomes 300.
        int safeAmount = Math.max(0, amount);
        int bal = CurrencyIntegration.getBalance(p);
        if (safeAmount > bal) safeAmount = bal;

        if (p.equals(p1)) money1 = safeAmount;
        else if (p.equals(p2)) money2 = safeAmount;
        conf1 = false; conf2 = false;
        syncToClients();
    }

    public synchronized void toggleConfirm(ServerPlayer p) {
        if (isCompleted) return;

        int bal = CurrencyIntegration.getBalance(p);

        if (p.equals(p1)) {
            // Only turning confirmation on needs funds; a confirmed player can always withdraw.
            if (!conf1 && bal < money1) {
                p.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
                return;
            }
            conf1 = !conf1;
        } else if (p.equals(p2)) {
            if (!conf2 && bal < money2) {
                p.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
                return;
            }
            conf2 = !conf2;
        }

        if (conf1 && conf2) complete();
        else syncToClients();
    }

    private synchronized void complete() {
        if (isCompleted) return;

        // Balances may have changed since each side confirmed, so they are checked again; on a
        // shortfall both flags drop and both players get the funds error.
        if (CurrencyIntegration.getBalance(p1) < money1 || CurrencyIntegration.getBalance(p2) < money2) {
            conf1 = false;
            conf2 = false;
            syncToClients();

            p1.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
            p2.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Completion is marked before any slot is emptied, so onItemChanged and syncToClients
        // return at once during the transfer.
        isCompleted = true;
        TradeManager.activeSessions.remove(this);

        // Each side pays its own offer and receives the other's: with money1 100 and money2 30, p1
        // ends 70 down and p2 ends 70 up.
        CurrencyIntegration.charge(p1, money1); CurrencyIntegration.charge(p2, money2);
        CurrencyIntegration.addMoney(p1, money2); CurrencyIntegration.addMoney(p2, money1);

        // Both containers are drained into lists before anything is handed over, then delivered
        // crosswise.
        List<ItemStack> itemsFrom1 = new ArrayList<>();
        List<ItemStack> itemsFrom2 = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            if (!inv1.m_8020_(i).m_41619_()) itemsFrom1.add(inv1.m_8016_(i));
            if (!inv2.m_8020_(i).m_41619_()) itemsFrom2.add(inv2.m_8016_(i));
        }

        for (ItemStack stack : itemsFrom1) giveItem(p2, stack);
        for (ItemStack stack : itemsFrom2) giveItem(p1, stack);

        p1.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.0f);
        p2.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.0f);

        p1.m_6915_();
        p2.m_6915_();
    }

    public synchronized void cancel() {
        if (isCompleted) return;
        isCompleted = true;
        TradeManager.activeSessions.remove(this);

        for (int i = 0; i < 9; i++) {
            if (!inv1.m_8020_(i).m_41619_()) giveItem(p1, inv1.m_8016_(i));
            if (!inv2.m_8020_(i).m_41619_()) giveItem(p2, inv2.m_8016_(i));
        }

        p1.m_6915_();
        p2.m_6915_();
    }

    private void giveItem(ServerPlayer p, ItemStack stack) {
        // A stack for which the first call returns false goes to m_36176_ instead.
        if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
    }

    public void syncToClients() {
        if (isCompleted) return;

        // Each packet puts the receiver's own values first, so p2 receives money2, money1, conf2,
        // conf1.
        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p1), new TradePackets.S2CTradeSyncPacket(money1, money2, conf1, conf2));
        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p2), new TradePackets.S2CTradeSyncPacket(money2, money1, conf2, conf1));
    }
}
