/*
 * Defines two container menus over one guard config. Each menu can be built from a network buffer
 * (a UUID, then an NBT compound) or handed the id and config object directly. The dialogue menu
 * has no slots. When it closes and f_46443_ is false, it finds the first loaded guard with the
 * same configId across all levels and plays that guard's "bye" voice line. The admin menu exposes
 * six equipment slots backed by its own SimpleContainer, plus the player's 36 inventory slots, and
 * routes shift-clicks between them by equipment type.
 */
package me.cryo.hearthandhoard.features.guard;

import com.mojang.datafixers.util.Pair;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class GuardMenus {

    public static class GuardDialogueMenu extends AbstractContainerMenu {
        public UUID configId;
        public GuardData.GuardConfig config;

        public GuardDialogueMenu(int id, Inventory inv, FriendlyByteBuf buf) {
            super(GuardFeature.GUARD_DIALOGUE_MENU.get(), id);
            this.configId = buf.m_130259_();
            this.config = new GuardData.GuardConfig(this.configId);
            // The buffer must hold the UUID followed by the compound, in that order, for both
            // menus.
            this.config.fromNBT(buf.m_130260_());
        }

        public GuardDialogueMenu(int id, Inventory inv, UUID configId, GuardData.GuardConfig config) {
            super(GuardFeature.GUARD_DIALOGUE_MENU.get(), id);
            this.configId = configId;
            this.config = config;
        }

        @Override
        public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

        @Override
        public boolean m_6875_(Player player) { return true; }

        @Override
        public void m_6877_(Player player) {
            super.m_6877_(player);
            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
                Entity e = null;
                // The search stops at the first match, first within a level and then across
                // levels. If no guard is found, nothing is played.
                for (ServerLevel sl : serverPlayer.m_20194_().m_129785_()) {
                    for (Entity ent : sl.m_8583_()) {
                        if (ent instanceof CustomGuardEntity guard && guard.configId.equals(configId)) {
                            e = ent;
                            break;
                        }
                    }
                    if (e != null) break;
                }
                if (e instanceof CustomGuardEntity guard) guard.playVoiceLine(config.voicePreset, "bye", config.useVoicePrefix);
            }
        }
    }

    public static class GuardAdminMenu extends AbstractContainerMenu {
        /**
         * Indices 0 to 5 are, in order, main hand, off hand, feet, legs, chest and head, matching
         * the switch in m_7648_.
         */
        public final Container equipInv = new SimpleContainer(6);
        public UUID configId; public GuardData.GuardConfig config;
        /**
         * While showImportMenu is true, each of the six equipment slots reports false from
         * m_6659_, and the inventory slots are unaffected.
         */
        public boolean showImportMenu = false;

        public GuardAdminMenu(int id, Inventory inv, FriendlyByteBuf buf) {
            super(GuardFeature.GUARD_ADMIN_MENU.get(), id);
            this.configId = buf.m_130259_();
            this.config = new GuardData.GuardConfig(this.configId);
            this.config.fromNBT(buf.m_130260_());
            setupSlots(inv);
        }

        public GuardAdminMenu(int id, Inventory inv, UUID configId, GuardData.GuardConfig config) {
            super(GuardFeature.GUARD_ADMIN_MENU.get(), id); this.configId = configId; this.config = config;
            setupSlots(inv);
            // Only this constructor fills equipInv from config.equipment, which must therefore
            // hold at least six entries. The buffer constructor leaves equipInv empty.
            for(int i=0; i<6; i++) equipInv.m_6836_(i, this.config.equipment.get(i).m_41777_());
        }

        private void setupSlots(Inventory inv) {
            this.m_38897_(new Slot(equipInv, 0, 15, 96) { @Override public boolean m_6659_() { return !showImportMenu; } });
            this.m_38897_(new Slot(equipInv, 1, 35, 96) { @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() { return Pair.of(InventoryMenu.f_39692_, InventoryMenu.f_39697_); } @Override public boolean m_6659_() { return !showImportMenu; } });
            this.m_38897_(new Slot(equipInv, 2, 15, 74) { @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() { return Pair.of(InventoryMenu.f_39692_, InventoryMenu.f_39696_); } @Override public boolean m_6659_() { return !showImportMenu; } });
            this.m_38897_(new Slot(equipInv, 3, 15, 56) { @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() { return Pair.of(InventoryMenu.f_39692_, InventoryMenu.f_39695_); } @Override public boolean m_6659_() { return !showImportMenu; } });
            this.m_38897_(new Slot(equipInv, 4, 15, 38) { @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() { return Pair.of(InventoryMenu.f_39692_, InventoryMenu.f_39694_); } @Override public boolean m_6659_() { return !showImportMenu; } });
            this.m_38897_(new Slot(equipInv, 5, 15, 20) { @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() { return Pair.of(InventoryMenu.f_39692_, InventoryMenu.f_39693_); } @Override public boolean m_6659_() { return !showImportMenu; } });

            int startX = 109;
            // Menu slots 6 to 32 map to inventory indices 9 to 35, laid out in three rows of nine.
            // Slots 33 to 41 map to inventory indices 0 to 8, in the row at y 228.
            for (int r=0; r<3; r++) for(int c=0; c<9; c++) this.m_38897_(new Slot(inv, c + r * 9 + 9, startX + c * 18, 170 + r * 18));
            for(int c=0; c<9; c++) this.m_38897_(new Slot(inv, c, startX + c * 18, 228));
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            ItemStack itemstack = ItemStack.f_41583_; Slot slot = this.f_38839_.get(index);
            if (slot != null && slot.m_6657_()) {
                ItemStack stack = slot.m_7993_(); itemstack = stack.m_41777_();
                // Items in an equipment slot go to the first free inventory place, searching from
                // the last menu slot backwards.
                if (index < 6) { if (!this.m_38903_(stack, 6, this.f_38839_.size(), true)) return ItemStack.f_41583_; }
                else {
                    // The item's equipment type picks its slot: for example, a helmet
                    // shift-clicked from slot 20 goes to slot 5 when 5 is empty. If slot 5 is
                    // occupied, the helmet falls through to the hotbar range 33 to 41.
                    EquipmentSlot eqSlot = Mob.m_147233_(stack); int targetSlot = -1;
                    switch (eqSlot) { case MAINHAND -> targetSlot = 0; case OFFHAND -> targetSlot = 1; case FEET -> targetSlot = 2; case LEGS -> targetSlot = 3; case CHEST -> targetSlot = 4; case HEAD -> targetSlot = 5; default -> {} }
                    if (targetSlot != -1 && !this.f_38839_.get(targetSlot).m_6657_()) {
                        if (!this.m_38903_(stack, targetSlot, targetSlot + 1, false)) {
                            // a main-hand item that does not fit falls back to the empty off-hand slot
                            if (targetSlot != 0 || this.f_38839_.get(1).m_6657_()) return ItemStack.f_41583_;
                            if (!this.m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_;
                        }
                    }
                    else if (targetSlot == 0 && !this.f_38839_.get(1).m_6657_()) { if (!this.m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_; }
                    else if (index < 33) { if (!this.m_38903_(stack, 33, this.f_38839_.size(), false)) return ItemStack.f_41583_; }
                    else { if (!this.m_38903_(stack, 6, 33, false)) return ItemStack.f_41583_; }
                }
                if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
                // When the stack's count did not change, no items moved, so EMPTY is returned
                // instead of the copy taken before the move.
                if (stack.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
                slot.m_142406_(player, stack);
            }
            return itemstack;
        }

        @Override public boolean m_6875_(Player player) { return true; }
        @Override public void m_6877_(Player player) { super.m_6877_(player); }
    }
}
