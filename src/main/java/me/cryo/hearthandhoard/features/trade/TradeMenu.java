/*
 * Builds the two-sided trade menu: nine editable slots for the player's own offer, nine read-only
 * slots showing the partner's offer, then the main inventory and hotbar. A menu either wraps a
 * TradeSession, sharing its two containers so each side sees the other's items, or has no session
 * and uses fresh containers. The session-less form serves both simulation and the client copy.
 * Money and confirm fields are plain per-menu state written by the packet handlers.
 */
package me.cryo.hearthandhoard.features.trade;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class TradeMenu extends AbstractContainerMenu {
    public final TradeSession session;
    public final boolean isPlayer1;
    public final Container selfContainer;
    public final Container otherContainer;
    public int myMoney = 0; public int theirMoney = 0;
    public boolean myConfirm = false; public boolean theirConfirm = false;
    public String otherName = "";

    /**
     * Client-side constructor used by the menu type. It reads the single partner-name string the
     * server wrote when opening the screen, so writer and reader must stay in step.
     */
    public TradeMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        super(TradeFeature.TRADE_MENU.get(), id);
        this.session = null; this.isPlayer1 = true;
        this.selfContainer = new SimpleContainer(9); this.otherContainer = new SimpleContainer(9);
        this.otherName = buf.m_130277_();
        addSlots(playerInv);
    }
    public TradeMenu(int id, Inventory playerInv, String otherName) {
        super(TradeFeature.TRADE_MENU.get(), id);
        this.session = null; this.isPlayer1 = true;
        this.selfContainer = new SimpleContainer(9); this.otherContainer = new SimpleContainer(9);
        this.otherName = otherName;
        addSlots(playerInv);
    }
    public TradeMenu(int id, Inventory playerInv, TradeSession session, boolean isPlayer1) {
        super(TradeFeature.TRADE_MENU.get(), id);
        this.session = session; this.isPlayer1 = isPlayer1;
        // Player 1 offers from inv1 and sees inv2, and player 2 the reverse, so both menus point
        // at the same two containers.
        this.selfContainer = isPlayer1 ? session.inv1 : session.inv2;
        this.otherContainer = isPlayer1 ? session.inv2 : session.inv1;
        this.otherName = isPlayer1 ? session.p2.m_7755_().getString() : session.p1.m_7755_().getString();
        addSlots(playerInv);
    }
    private void addSlots(Inventory inv) {
        for(int r=0; r<3; ++r) for(int c=0; c<3; ++c) this.m_38897_(new Slot(selfContainer, c + r*3, 37 + c*18, 53 + r*18));
        // Partner slots override m_5857_ and m_8010_ to return false for every stack and every
        // player.
        for(int r=0; r<3; ++r) for(int c=0; c<3; ++c) this.m_38897_(new Slot(otherContainer, c + r*3, 160 + c*18, 53 + r*18) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public boolean m_8010_(Player playerIn) { return false; }
        });
        // Slot layout: 0-8 own offer, 9-17 partner offer, 18-44 main inventory (inventory indexes
        // 9-35), 45-53 hotbar (inventory indexes 0-8).
        for(int r=0; r<3; ++r) for(int c=0; c<9; ++c) this.m_38897_(new Slot(inv, c + r*9 + 9, 48 + c*18, 148 + r*18));
        for(int c=0; c<9; ++c) this.m_38897_(new Slot(inv, c, 48 + c*18, 206));
    }
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Moves a stack by slot index: from the offer (0-8) into slots 18-53 filled from the end,
        // from inventory into the offer, and nothing from partner slots. Example: index 20 is main
        // inventory, so its stack is tried against slots 0-8. An empty stack is returned when
        // nothing moved.
        ItemStack itemstack = ItemStack.f_41583_; Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_(); itemstack = stack.m_41777_();
            if (index < 9) { if (!this.m_38903_(stack, 18, 54, true)) return ItemStack.f_41583_; }
            else if (index < 18) return ItemStack.f_41583_;
            else { if (!this.m_38903_(stack, 0, 9, false)) return ItemStack.f_41583_; }
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
            if (stack.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
            slot.m_142406_(player, stack);
        }
        return itemstack;
    }
    @Override
    public boolean m_6875_(Player player) {
        if (session != null) {
            // Session menus fail once either player fails m_6084_, or once their m_20270_ distance
            // exceeds TRADE_MAX_DISTANCE. Menus without a session always pass.
            if (!session.p1.m_6084_() || !session.p2.m_6084_()) return false;
            if (session.p1.m_20270_(session.p2) > me.cryo.hearthandhoard.config.HAHConfig.TRADE_MAX_DISTANCE.get()) return false;
        }
        return true;
    }
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // On the server side, closing either player's menu cancels the whole shared session. A
        // simulated menu instead passes its own container to m_150411_.
        if (!player.m_9236_().m_5776_() && this.session != null) this.session.cancel();
        if (this.session == null) this.m_150411_(player, this.selfContainer);
    }
}
