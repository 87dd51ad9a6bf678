/*
 * Carries vendor traffic between client and server: one client-to-server message for operator
 * editing of a vendor, one for player trading, and one server-to-client message that refreshes the
 * open vendor screen. Each inbound handler queues its work onto the main thread and finds the
 * vendor id from the sender's open menu. It then loads that vendor's record from the world's saved
 * vendor data, changes it and marks the data dirty where stored state changed. Most handled
 * requests end with syncToClient, which packs the vendor config, the sender's buyback list and the
 * known preset names into the sync message. Encode and decode for each message must keep the same
 * field order.
 */
package me.cryo.hearthandhoard.features.vendor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.vendor.client.VendorClientHandlers;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class VendorPackets {

    /**
     * Assigns consecutive message ids starting at startId, in the order the three registrations
     * appear, so reordering them changes the ids on the wire. A caller registering more messages
     * afterwards should start at startId + 3.
     */
    public static void register(SimpleChannel channel, int startId) {
        int id = startId;
        channel.registerMessage(id++, C2SVendorAdminPacket.class, C2SVendorAdminPacket::encode, C2SVendorAdminPacket::decode, C2SVendorAdminPacket::handle);
        channel.registerMessage(id++, C2SVendorPlayerPacket.class, C2SVendorPlayerPacket::encode, C2SVendorPlayerPacket::decode, C2SVendorPlayerPacket::handle);
        channel.registerMessage(id++, S2CVendorSyncPacket.class, S2CVendorSyncPacket::encode, S2CVendorSyncPacket::decode, S2CVendorSyncPacket::handle);
    }

    public static class C2SVendorAdminPacket {
        public final int action; // 0: Save Config, 1: Add Trade, 2: Remove Trade, 3: Delete Vendor, 4: Reset Stock, 5: Import Preset, 6: Export Preset, 8: Delete Preset
        /**
         * Holds the arguments for the chosen action, read by key. A missing key yields the tag
         * type's default (empty string, false or 0), so an omitted Price becomes 0.
         */
        public final CompoundTag data;

        public C2SVendorAdminPacket(int action, CompoundTag data) {
            this.action = action;
            this.data = data;
        }

        /**
         * Writes the action as an int, then the NBT payload; decode reads them back in exactly
         * this order.
         */
        public static void encode(C2SVendorAdminPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.action);
            buf.m_130079_(msg.data);
        }

        public static C2SVendorAdminPacket decode(FriendlyByteBuf buf) {
            return new C2SVendorAdminPacket(buf.readInt(), buf.m_130260_());
        }

        /**
         * Acts only for a sender with permission level 2 whose open menu is a vendor admin menu;
         * any other sender or menu gets no response at all. The target vendor comes from the menu,
         * not from the packet, so a client can only edit the vendor whose admin screen it has
         * open.
         */
        public static void handle(C2SVendorAdminPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null && player.m_20310_(2)) {
                    if (player.f_36096_ instanceof VendorMenus.VendorAdminMenu menu) {
                        VendorData.VendorSavedData data = VendorData.VendorSavedData.get(player.m_20194_());
                        VendorData.VendorConfig config = data.getVendor(menu.vendorId);

                        // Copies every editable field from the tag, so a field left out of the tag
                        // is overwritten with an empty string or false rather than kept.
                        if (msg.action == 0) {
                            config.name = msg.data.m_128461_("Name");
                            config.voicePreset = msg.data.m_128461_("VoicePreset");
                            config.model = msg.data.m_128461_("Model");
                            config.skinUrl = msg.data.m_128461_("SkinUrl");
                            config.canRepair = msg.data.m_128471_("CanRepair");
                            config.useVendorPrefix = msg.data.m_128471_("UseVendorPrefix");

                            // The stored config and the live entity are separate. If the vendor
                            // entity is loaded in the player's current level, its name and synced
                            // entity data are updated so the change shows at once. An entity that
                            // is not found there is not touched.
                            Entity e = player.m_284548_().m_8791_(menu.vendorId);
                            if (e instanceof VendorEntities.CustomVendorEntity vendor) {
                                vendor.m_6593_(Component.m_237113_(config.name));
                                vendor.m_20088_().m_135381_(VendorEntities.CustomVendorEntity.DATA_VOICE_PRESET, config.voicePreset);
                                vendor.m_20088_().m_135381_(VendorEntities.CustomVendorEntity.DATA_MODEL, config.model);
                                vendor.m_20088_().m_135381_(VendorEntities.CustomVendorEntity.DATA_SKIN_URL, config.skinUrl);
                            }
                            data.m_77762_();
                        } else if (msg.action == 1) {
                            // Copies the item in slot 0 of the admin trade inventory before the
                            // slot is cleared, so the offer owns its own stack. An empty slot
                            // makes the request do nothing but sync.
                            ItemStack stack = menu.tradeInv.m_8020_(0).m_41777_();
                            if (!stack.m_41619_()) {
                                int price = msg.data.m_128451_("Price");
                                int maxStock = msg.data.m_128451_("MaxStock");
                                // A new offer starts full, with current stock equal to MaxStock:
                                // MaxStock 16 gives 16 of 16 available. -1 makes the offer
                                // unlimited under the buy rules below.
                                config.offers.add(new VendorData.TradeOffer(stack, price, maxStock, maxStock));
                                menu.tradeInv.m_6836_(0, ItemStack.f_41583_);
                                data.m_77762_();
                            }
                        } else if (msg.action == 2) {
                            int idx = msg.data.m_128451_("Index");
                            // An out-of-range index is ignored. Removal shifts later offers down
                            // one position; the sync at the end gives the client the new
                            // positions.
                            if (idx >= 0 && idx < config.offers.size()) {
                                config.offers.remove(idx);
                                data.m_77762_();
                            }
                        } else if (msg.action == 3) {
                            // Deletion discards the entity if it is loaded, drops the vendor
                            // record, closes the admin screen and returns early. This skips the
                            // final sync, since there is no config left to send.
                            Entity e = player.m_284548_().m_8791_(menu.vendorId);
                            if (e != null) e.m_146870_();
                            data.vendors.remove(menu.vendorId);
                            data.m_77762_();
                            player.m_6915_();
                            return;
                        } else if (msg.action == 4) {
                            // Refills only offers with a positive limit; unlimited offers (-1) and
                            // any with a limit of 0 keep their current stock. Example: maxStock 8
                            // with currentStock 3 becomes 8.
                            for (VendorData.TradeOffer offer : config.offers) {
                                if (offer.maxStock > 0) {
                                    offer.currentStock = offer.maxStock;
                                }
                            }
                            data.m_77762_();
                            player.m_5661_(Component.m_237115_("message.hearthandhoard.vendor.stock_reset").m_130940_(ChatFormatting.GREEN), false);
                        } else if (msg.action == 5) {
                            String importName = msg.data.m_128461_("ImportName");
                            // Exported presets win over built-in presets with the same name. An
                            // exported preset replaces the whole config through fromNBT.
                            if (data.exportedPresets.containsKey(importName)) {
                                config.fromNBT(data.exportedPresets.get(importName));
                            } else if (PresetManager.PRESETS.containsKey(importName)) {
                                PresetManager.PresetData p = PresetManager.getPreset(importName);
                                // Reset to preset values
                                config.name = importName.substring(0, 1).toUpperCase() + importName.substring(1).replace("_", " ");
                                config.voicePreset = p.voicePreset;
                                config.model = p.model;
                                config.skinUrl = p.skinUrl;
                                config.canRepair = p.canRepair;
                                config.useVendorPrefix = p.useVendorPrefix;
                                // Discards existing offers and copies each default offer with its
                                // stack duplicated and its stock set full. Later edits to this
                                // vendor's offers therefore do not reach the preset's own offer
                                // objects.
                                config.offers.clear();
                                for (VendorData.TradeOffer o : p.defaultOffers) {
                                    config.offers.add(new VendorData.TradeOffer(o.stack.m_41777_(), o.price, o.maxStock, o.maxStock));
                                }
                            } else {
                                // An unknown name plays a failure sound, reports the error and
                                // returns before the data is marked dirty or synced.
                                player.m_6330_(SoundEvents.f_12507_, SoundSource.PLAYERS, 1.0F, 1.0F);
                                player.m_5661_(Component.m_237115_("message.hearthandhoard.vendor.export_not_found").m_130940_(ChatFormatting.RED), false);
                                return;
                            }

                            // Refreshes the loaded entity the same way as the save action, so the
                            // imported look applies to the vendor at once.
                            Entity e = player.m_284548_().m_8791_(menu.vendorId);
                            if (e instanceof VendorEntities.CustomVendorEntity vendor) {
                                vendor.m_6593_(Component.m_237113_(config.name));
                                vendor.m_20088_().m_135381_(VendorEntities.CustomVendorEntity.DATA_VOICE_PRESET, config.voicePreset);
                                vendor.m_20088_().m_135381_(VendorEntities.CustomVendorEntity.DATA_MODEL, config.model);
                                vendor.m_20088_().m_135381_(VendorEntities.CustomVendorEntity.DATA_SKIN_URL, config.skinUrl);
                            }
                            data.m_77762_();
                            player.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
                            player.m_5661_(Component.m_237110_("message.hearthandhoard.vendor.import_success", importName).m_130940_(ChatFormatting.GREEN), false);
                        } else if (msg.action == 6) {
                            String exportName = msg.data.m_128461_("ExportName");
                            if (!exportName.isEmpty()) {
                                // Stores a snapshot of the current config under the given name. An
                                // existing export with the same name is overwritten without
                                // warning; an empty name is refused.
                                data.exportedPresets.put(exportName, config.toNBT());
                                data.m_77762_();
                                player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.0F);
                                player.m_5661_(Component.m_237110_("message.hearthandhoard.vendor.export_success", exportName).m_130940_(ChatFormatting.GREEN), false);
                            } else {
                                player.m_6330_(SoundEvents.f_12507_, SoundSource.PLAYERS, 1.0F, 1.0F);
                                player.m_5661_(Component.m_237115_("message.hearthandhoard.vendor.export_empty").m_130940_(ChatFormatting.RED), false);
                            }
                        } else if (msg.action == 8) { // DELETE PRESET
                            String exportName = msg.data.m_128461_("ExportName");
                            // Checks the exported map first. When an exported and a built-in
                            // preset share a name, only the exported one is removed by this
                            // request; a second request would then reach the built-in one. A name
                            // found in neither gets no message.
                            if (data.exportedPresets.remove(exportName) != null) {
                                data.m_77762_();
                                player.m_5661_(Component.m_237110_("message.hearthandhoard.vendor.export_deleted", exportName).m_130940_(ChatFormatting.GREEN), false);
                            } else if (PresetManager.PRESETS.containsKey(exportName)) {
                                // Not an exported preset: remove it through the preset manager
                                PresetManager.deletePreset(exportName);
                                player.m_5661_(Component.m_237110_("message.hearthandhoard.vendor.export_deleted", exportName).m_130940_(ChatFormatting.GREEN), false);
                            }
                        }
                        // Reached by every admin action except deletion and a failed import. This
                        // includes action values with no branch, which change nothing but still
                        // get a sync.
                        syncToClient(player, menu.vendorId);
                    }
                }
            });
            // Marks the packet handled right after queueing, before the queued work has run on the
            // main thread.
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries a player trading request. The index means an offer, a buyback entry or an inventory
     * slot, depending on the action.
     */
    public static class C2SVendorPlayerPacket {
        public final int action; // 0: Buy, 1: Sell, 2: Buyback, 3: Repair All, 4: Repair One, 5: Refresh
        public final int index;

        public C2SVendorPlayerPacket(int action, int index) {
            this.action = action;
            this.index = index;
        }

        public static void encode(C2SVendorPlayerPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.action);
            buf.writeInt(msg.index);
        }

        public static C2SVendorPlayerPacket decode(FriendlyByteBuf buf) {
            return new C2SVendorPlayerPacket(buf.readInt(), buf.readInt());
        }

        /**
         * Unlike admin requests, any sender may use this, but the feature switch is checked first,
         * so even a refresh is refused while vendors are disabled. Other actions need an open
         * vendor player menu, and the vendor again comes from that menu.
         */
        public static void handle(C2SVendorPlayerPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;

                if (!HAHConfig.ENABLE_VENDOR_FEATURE.get()) {
                    player.m_5661_(Component.m_237115_("gui.hearthandhoard.vendor.error.disabled").m_130940_(ChatFormatting.RED), true);
                    return;
                }

                // Refresh only resends the current state; it reads and changes no vendor data.
                if (msg.action == 5) {
                    if (player.f_36096_ instanceof VendorMenus.VendorPlayerMenu menu) {
                        syncToClient(player, menu.vendorId);
                    }
                    return;
                }

                if (player.f_36096_ instanceof VendorMenus.VendorPlayerMenu menu) {
                    VendorData.VendorSavedData data = VendorData.VendorSavedData.get(player.m_20194_());
                    VendorData.VendorConfig config = data.getVendor(menu.vendorId);

                    if (msg.action == 0) {
                        if (msg.index >= 0 && msg.index < config.offers.size()) {
                            VendorData.TradeOffer offer = config.offers.get(msg.index);
                            // An offer can be bought when it is unlimited (maxStock -1) or has
                            // stock left; otherwise the request is silently ignored. Money is
                            // taken before stock drops, so a failed charge leaves the offer
                            // untouched.
                            if (offer.maxStock == -1 || offer.currentStock > 0) {
                                if (CurrencyIntegration.charge(player, offer.price)) {
                                    // Counts stock down only for limited offers. For example,
                                    // maxStock 5 with currentStock 1 goes to 0, and further buys
                                    // are refused while it stays at 0.
                                    if (offer.maxStock > 0) offer.currentStock--;
                                    ItemStack toGive = offer.stack.m_41777_();
                                    // A copy of the offer's stack is given, so the offer's own
                                    // stack is never handed out. Whatever does not fit in the
                                    // inventory is dropped at the player.
                                    if (!player.m_150109_().m_36054_(toGive)) {
                                        player.m_36176_(toGive, false);
                                    }
                                    player.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                                    data.m_77762_();
                                } else {
                                    player.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
                                }
                            }
                        }
                    } else if (msg.action == 1) {
                        // The sell-area button sends -1 for the sell slot; a right click sends the
                        // clicked inventory slot.
                        net.minecraft.world.Container source = msg.index < 0 ? menu.sellInv : player.m_150109_();
                        // A negative index selects slot 0 of the menu's sell inventory, with
                        // Math.max turning it into 0. A non-negative index selects that slot in
                        // the player's inventory.
                        int sourceSlot = Math.max(0, msg.index);
                        ItemStack sellStack = source.m_8020_(sourceSlot);
                        if (!sellStack.m_41619_()) {
                            // Refuses blacklisted items with a message and returns before the
                            // sync, leaving the stack where it was.
                            if (CurrencyIntegration.isBlacklisted(sellStack)) {
                                player.m_5661_(Component.m_237115_("message.hearthandhoard.vendor.cant_sell").m_130940_(ChatFormatting.RED), true);
                                return;
                            }
                            int baseValue = CurrencyIntegration.calculateItemValue(sellStack);
                            // Scales the payout and truncates it toward zero: a base value of 33
                            // with multiplier 0.75 gives 24.75, paid as 24.
                            int finalValue = (int)(baseValue * HAHConfig.VENDOR_SELL_PRICE_MULTIPLIER.get());
                            CurrencyIntegration.addMoney(player, finalValue);
                            // Records a copy of the whole stack as a buyback for this player
                            // before the slot is emptied, so the sold items can later be bought
                            // back by buyback index.
                            data.addBuyback(player.m_20148_(), sellStack.m_41777_());
                            source.m_6836_(sourceSlot, ItemStack.f_41583_);
                            player.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                        }
                    } else if (msg.action == 2) {
                        List<ItemStack> buybacks = data.getBuybacks(player.m_20148_());
                        if (msg.index >= 0 && msg.index < buybacks.size()) {
                            ItemStack stack = buybacks.get(msg.index);
                            int baseValue = CurrencyIntegration.calculateItemValue(stack);
                            // Prices a buyback at the item's base value times the buyback
                            // multiplier, truncated: base 40 at 1.5 costs 60.
                            int finalCost = (int)(baseValue * HAHConfig.VENDOR_BUYBACK_PRICE_MULTIPLIER.get());

                            // Removes the entry only after a successful charge. The same stack is
                            // then handed back, into the inventory or dropped when it does not
                            // fit.
                            if (CurrencyIntegration.charge(player, finalCost)) {
                                buybacks.remove(msg.index);
                                if (!player.m_150109_().m_36054_(stack)) {
                                    player.m_36176_(stack, false);
                                }
                                player.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                                data.m_77762_();
                            } else {
                                player.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
                            }
                        }
                    } else if (msg.action == 3) {
                        // A vendor that cannot repair ends the request silently, skipping the
                        // sync.
                        if (!config.canRepair) return;
                        int totalCost = 0;
                        List<ItemStack> toRepair = new ArrayList<>();
                        // Walks every slot of the player inventory, pricing each stack with the
                        // repair multiplier and truncating. Only stacks with a positive cost are
                        // collected. Example: costs of 10 and 25 add up to one charge of 35.
                        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                            ItemStack s = player.m_150109_().m_8020_(i);
                            int cost = (int)(CurrencyIntegration.calculateRepairCost(s) * HAHConfig.VENDOR_REPAIR_COST_MULTIPLIER.get());
                            if (cost > 0) {
                                totalCost += cost;
                                toRepair.add(s);
                            }
                        }
                        // Charges the whole total at once, so with too little money nothing is
                        // repaired. When nothing needs repair, there is no charge and no message.
                        if (totalCost > 0 && CurrencyIntegration.charge(player, totalCost)) {
                            for (ItemStack s : toRepair) {
                                // Setting damage to 0 fully repairs each collected stack. These
                                // are the stacks read from the inventory, so the repair applies in
                                // place.
                                s.m_41721_(0);
                            }
                            player.m_6330_(HearthandhoardModSounds.VENDOR_REPAIRING.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                            player.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                        } else if (totalCost > 0) {
                            player.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
                        }
                    } else if (msg.action == 4) {
                        if (!config.canRepair) return;
                        // Repairs a single inventory slot, priced the same way as repair-all. An
                        // out-of-range index or a zero-cost item does nothing.
                        if (msg.index >= 0 && msg.index < player.m_150109_().m_6643_()) {
                            ItemStack s = player.m_150109_().m_8020_(msg.index);
                            int cost = (int)(CurrencyIntegration.calculateRepairCost(s) * HAHConfig.VENDOR_REPAIR_COST_MULTIPLIER.get());
                            if (cost > 0) {
                                if (CurrencyIntegration.charge(player, cost)) {
                                    s.m_41721_(0);
                                    player.m_6330_(HearthandhoardModSounds.VENDOR_REPAIRING.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                                    player.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                                } else {
                                    player.m_5661_(Component.m_237115_("gui.hearthandhoard.trade.error.funds").m_130940_(ChatFormatting.RED), true);
                                }
                            }
                        }
                    }
                    // Sent after every player action that did not return early, including failed
                    // purchases, so the client sees current stock and buybacks.
                    syncToClient(player, menu.vendorId);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client snapshot for the open vendor screen: the config as NBT, the receiving
     * player's buybacks, and the preset names offered for import or deletion.
     */
    public static class S2CVendorSyncPacket {
        public final CompoundTag configTag;
        public final List<ItemStack> buybacks;
        public final List<String> exportedNames;

        public S2CVendorSyncPacket(CompoundTag config, List<ItemStack> buybacks, List<String> exports) {
            this.configTag = config;
            this.buybacks = buybacks;
            this.exportedNames = exports;
        }

        /**
         * Writes each list as an int count followed by its elements. decode relies on this exact
         * layout and order, so a new field has to go at the same position in both.
         */
        public static void encode(S2CVendorSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130079_(msg.configTag);
            buf.writeInt(msg.buybacks.size());
            for (ItemStack s : msg.buybacks) buf.m_130055_(s);
            buf.writeInt(msg.exportedNames.size());
            for (String s : msg.exportedNames) buf.m_130070_(s);
        }

        public static S2CVendorSyncPacket decode(FriendlyByteBuf buf) {
            CompoundTag config = buf.m_130260_();
            int buybackCount = buf.readInt();
            List<ItemStack> buybacks = new ArrayList<>();
            for (int i = 0; i < buybackCount; i++) buybacks.add(buf.m_130267_());
            int exportCount = buf.readInt();
            List<String> exports = new ArrayList<>();
            for (int i = 0; i < exportCount; i++) exports.add(buf.m_130277_());
            return new S2CVendorSyncPacket(config, buybacks, exports);
        }

        public static void handle(S2CVendorSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // DistExecutor keeps the client handler from being referenced unless this runs on the
            // client. The call is queued onto the main thread, like the server handlers.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VendorClientHandlers.handleSync(msg)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Builds the sync message from current saved data for one player and one vendor, and sends it
     * only to that player.
     */
    public static void syncToClient(ServerPlayer player, UUID vendorId) {
        VendorData.VendorSavedData data = VendorData.VendorSavedData.get(player.m_20194_());
        VendorData.VendorConfig config = data.getVendor(vendorId);
        List<ItemStack> buybacks = data.getBuybacks(player.m_20148_());

        // Lists exported names first, then built-in preset names not already present, so a name
        // found in both appears once. Example: exports a and b with presets b and c give a, b, c.
        List<String> exportedNames = new ArrayList<>(data.exportedPresets.keySet());
        for (String presetName : PresetManager.getPresetNames()) {
            if (!exportedNames.contains(presetName)) exportedNames.add(presetName);
        }

        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new S2CVendorSyncPacket(config.toNBT(), buybacks, exportedNames));
    }
}
