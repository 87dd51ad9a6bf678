/*
 * Defines the four mailbox network messages and how each side handles them. register assigns their
 * channel ids in a fixed order. The two client requests are admin open and the multi-purpose
 * action message for send, claim, delete, refresh and claim all. Both run on the server thread
 * through enqueueWork and read or change PostalSavedData. Their replies are a sync message
 * carrying an inbox and a notify message carrying its size. The two server-to-client messages pass
 * their payloads to PostalClientEvents only on the client dist.
 */
package me.cryo.hearthandhoard.features.postal;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.postal.client.PostalClientEvents;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class PostalPackets {

    /**
     * Ids are handed out as startId, startId + 1 and so on, in the order of the calls below.
     * Reordering or inserting a message shifts every later id, so both sides must register with
     * the same start and order. Four ids are used; for example, startId 10 takes 10 to 13.
     */
    public static void register(SimpleChannel channel, int startId) {
        int id = startId;
        channel.registerMessage(id++, C2SAdminMailboxOpenPacket.class,
                C2SAdminMailboxOpenPacket::encode, C2SAdminMailboxOpenPacket::decode, C2SAdminMailboxOpenPacket::handle);
        channel.registerMessage(id++, C2SActionPacket.class,
                C2SActionPacket::encode, C2SActionPacket::decode, C2SActionPacket::handle);
        channel.registerMessage(id++, S2CSyncPacket.class,
                S2CSyncPacket::encode, S2CSyncPacket::decode, S2CSyncPacket::handle);
        channel.registerMessage(id++, S2CNotifyPacket.class,
                S2CNotifyPacket::encode, S2CNotifyPacket::decode, S2CNotifyPacket::handle);
    }

    /**
     * Asks the server to open another player's mailbox by profile name. It is acted on only when
     * the sender passes the m_20310_(2) check in handle.
     */
    public static class C2SAdminMailboxOpenPacket {
        public final String targetName;

        public C2SAdminMailboxOpenPacket(String targetName) {
            this.targetName = targetName;
        }

        /**
         * Reads back the single string that encode writes.
         */
        public static C2SAdminMailboxOpenPacket decode(FriendlyByteBuf buf) {
            return new C2SAdminMailboxOpenPacket(buf.m_130277_());
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(this.targetName);
        }

        /**
         * The lookup and screen opening run inside enqueueWork, while setPacketHandled is set
         * right after queuing. A null sender or a failed check does nothing. An unknown name sends
         * the sender a red error and opens nothing. A known name opens the mailbox menu in admin
         * mode for that UUID and then pushes that UUID's inbox.
         */
        public static void handle(C2SAdminMailboxOpenPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null && player.m_20310_(2)) {
                    Optional<GameProfile> profile = player.m_20194_().m_129927_().m_10996_(msg.targetName);
                    if (profile.isPresent()) {
                        UUID targetId = profile.get().getId();
                        NetworkHooks.openScreen(player, new MenuProvider() {
                            @Override
                            public Component m_5446_() {
                                return Component.m_237110_("gui.hearthandhoard.mailbox.admin_title", profile.get().getName());
                            }
                            @Override
                            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                                return new PostalMenus.MailboxMenu(id, inv, true, targetId);
                            }
                        }, buf -> {
                            buf.writeBoolean(true);
                            buf.m_130077_(targetId);
                        });

                        // The sync carries the inbox keyed by targetId, not the sender's own.
                        PostalData.PostalSavedData data = PostalData.PostalSavedData.get(player.m_284548_());
                        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                new S2CSyncPacket(data.getInbox(targetId)));
                    } else {
                        player.m_5661_(Component.m_237115_("gui.hearthandhoard.mailbox.error.not_found").m_130940_(ChatFormatting.RED), true);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class C2SActionPacket {
        /**
         * The code's branches map these values to sendable fields. Send uses target, message,
         * attachedMoney and customSender. Claim and delete use mailId, and refresh and claim all
         * use none. Any other code, or claim or delete with a null mailId, matches no branch and
         * only leads to the closing sync and notify.
         */
        public final int action; // 0 send, 1 claim, 2 delete, 3 refresh inbox, 4 claim all
        public final String target;
        public final String message;
        public final String customSender;
        public final int attachedMoney;
        public final UUID mailId;

        public C2SActionPacket(int action, String target, String message, int attachedMoney, UUID mailId, String customSender) {
            this.action = action;
            this.target = target;
            this.message = message;
            this.attachedMoney = attachedMoney;
            this.mailId = mailId;
            this.customSender = customSender;
        }

        /**
         * Fields are read in the order encode writes them: action, target, message, money, a
         * presence flag with an optional UUID, then the sender. The bounds 256, 2048 and 128 must
         * stay equal to the ones in encode.
         */
        public static C2SActionPacket decode(FriendlyByteBuf buf) {
            return new C2SActionPacket(buf.readInt(), buf.m_130136_(256), buf.m_130136_(2048),
                    buf.readInt(), buf.readBoolean() ? buf.m_130259_() : null, buf.m_130136_(128));
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(this.action);
            buf.m_130072_(this.target, 256);
            // A message longer than 2000 characters is cut to its first 2000 before being written
            // under the 2048 bound; a 2500-character message is sent as 2000.
            String truncatedMessage = this.message.length() > 2000 ? this.message.substring(0, 2000) : this.message;
            buf.m_130072_(truncatedMessage, 2048);
            buf.writeInt(this.attachedMoney);
            // A boolean comes before the optional UUID so decode knows whether one follows.
            buf.writeBoolean(this.mailId != null);
            if (this.mailId != null) buf.m_130077_(this.mailId);
            // A null customSender goes on the wire as an empty string, and the send branch checks
            // for null and empty alike.
            buf.m_130072_(this.customSender != null ? this.customSender : "", 128);
        }

        /**
         * Hands attached stacks back to the player. Each non-empty stack is copied, then taken
         * apart in pieces of at most m_41741_() through m_41620_. The loop depends on m_41620_
         * lowering the copy's count on each pass. Any piece that m_36054_ rejects goes to m_36176_
         * instead.
         */
        private static void refundItems(ServerPlayer sp, NonNullList<ItemStack> atts) {
            for (ItemStack s : atts) {
                if (!s.m_41619_()) {
                    ItemStack toGive = s.m_41777_();
                    while (toGive.m_41613_() > 0) {
                        int splitSize = Math.min(toGive.m_41613_(), toGive.m_41741_());
                        ItemStack splitStack = toGive.m_41620_(splitSize);
                        if (!sp.m_150109_().m_36054_(splitStack)) {
                            sp.m_36176_(splitStack, false);
                        }
                    }
                }
            }
        }

        /**
         * Nothing happens when the sender is null or the postal feature is off in config. Apart
         * from refresh, every action needs the sender's open menu to be a MailboxMenu. Its
         * mailboxOwner decides which inbox is read or changed.
         */
        public static void handle(C2SActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sp = ctx.get().getSender();
                if (sp != null && HAHConfig.ENABLE_POSTAL_FEATURE.get()) {
                    PostalData.PostalSavedData data = PostalData.PostalSavedData.get(sp.m_284548_());
                    
                    // Refresh returns early, so it resends only the inbox and skips the notify
                    // sent after the other actions.
                    if (msg.action == 3) {
                        // Refresh the inbox of the open mailbox
                        AbstractContainerMenu openMenu = sp.f_36096_;
                        if (openMenu instanceof PostalMenus.MailboxMenu menu) {
                            HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CSyncPacket(data.getInbox(menu.mailboxOwner)));
                        }
                        return;
                    }

                    AbstractContainerMenu openMenu = sp.f_36096_;
                    if (openMenu instanceof PostalMenus.MailboxMenu menu) {
                        UUID activeOwner = menu.mailboxOwner;
                        
                        if (msg.action == 0) { // Send
                            // Negative money is refused before any item leaves the compose slots,
                            // so there is nothing to give back.
                            if (msg.attachedMoney < 0) {
                                return;
                            }
                            // A free send needs both a creative menu and the check. It leaves the
                            // compose items in place, costs nothing and is queued with zero delay.
                            boolean isFree = menu.isCreative && sp.m_20310_(2);
                            NonNullList<ItemStack> atts = NonNullList.m_122780_(4, ItemStack.f_41583_);
                            int itemsCount = 0;
                            // Only the four compose slots are read, and each attachment keeps its
                            // slot index in atts. itemsCount counts non-empty slots, not items, so
                            // one stack of 64 plus one of 1 counts as 2.
                            for (int i = 0; i < 4; i++) {
                                ItemStack st = menu.composeInv.m_8020_(i);
                                if (!st.m_41619_()) {
                                    atts.set(i, st.m_41777_());
                                    itemsCount++;
                                    if (!isFree) {
                                        menu.composeInv.m_6836_(i, ItemStack.f_41583_);
                                    }
                                }
                            }

                            // Names may be split by commas or semicolons and are trimmed. "@a"
                            // marks a global send and is not listed, and blanks are dropped. For
                            // example, "Alex; @a ,Bo" gives isGlobal true and the list [Alex, Bo].
                            String[] targetsArray = msg.target.split("[,;]");
                            List<String> targetsList = new ArrayList<>();
                            boolean isGlobal = false;
                            
                            for (String t : targetsArray) {
                                t = t.trim();
                                if (t.equals("@a")) isGlobal = true;
                                else if (!t.isEmpty()) targetsList.add(t);
                            }

                            // A paid send with any items or money may go to only one named
                            // recipient. A global send, or more than one name, is refused here,
                            // and the already-removed items are given back before any charge.
                            if ((isGlobal || targetsList.size() > 1) && !isFree && (itemsCount > 0 || msg.attachedMoney > 0)) {
                                sp.m_5661_(Component.m_237115_("gui.hearthandhoard.mailbox.error.multi_attach"), true);
                                refundItems(sp, atts);
                                return;
                            }

                            // Cost is the integration's price for the message, item count and
                            // global flag, times the config multiplier, cast to int. A price of 10
                            // with multiplier 1.5 gives 15.
                            int cost = isFree ? 0 : (int)(CurrencyIntegration.getCost(msg.message, itemsCount, isGlobal) * HAHConfig.GLOBAL_MAIL_COST_MULTIPLIER.get());
                            int totalDeduction = isFree ? 0 : cost + msg.attachedMoney;
                            
                            // Short-circuit order means charge is never called when cost plus
                            // money would pass Integer.MAX_VALUE. Cost 10 with money
                            // Integer.MAX_VALUE - 5 is refused this way. A failed charge also
                            // gives back the items and shows the funds error.
                            if (!isFree && (msg.attachedMoney > Integer.MAX_VALUE - cost || !CurrencyIntegration.charge(sp, totalDeduction))) {
                                sp.m_5661_(Component.m_237115_("gui.hearthandhoard.mailbox.error.funds"), true);
                                refundItems(sp, atts);
                                return;
                            }

                            PostalData.Mail mailTemplate = new PostalData.Mail();
                            // A custom sender name is used only on free sends. Every paid send
                            // takes its name from sp.m_7755_().
                            if (isFree && msg.customSender != null && !msg.customSender.isEmpty()) {
                                mailTemplate.senderName = msg.customSender;
                            } else {
                                mailTemplate.senderName = sp.m_7755_().getString();
                            }
                            mailTemplate.message = msg.message;
                            mailTemplate.attachments = atts;
                            mailTemplate.attachedMoney = msg.attachedMoney;

                            int delayMin = HAHConfig.MAIL_DELIVERY_DELAY_MIN.get();
                            int delayMax = HAHConfig.MAIL_DELIVERY_DELAY_MAX.get();
                            // Free sends have no delay. Otherwise the delay is delayMin plus a
                            // value from m_188503_, bounded by max(1, delayMax - delayMin). The
                            // max keeps that bound at 1 rather than 0 when min and max are equal,
                            // for example both 100.
                            long delay = isFree ? 0 : delayMin + sp.m_217043_().m_188503_(Math.max(1, delayMax - delayMin));

                            // A global send is queued once under "@a" rather than once per player.
                            if (isGlobal) {
                                mailTemplate.targetName = "@a";
                                data.queueMail(mailTemplate, "@a", delay);
                                sp.m_5661_(Component.m_237115_("gui.hearthandhoard.mailbox.success_global"), false);
                            } else {
                                int sentCount = 0;
                                for (String t : targetsList) {
                                    // Each name is resolved through the server's profile lookup.
                                    // An unknown name gets its own error, and the loop goes on
                                    // with the rest.
                                    Optional<GameProfile> prof = sp.f_8924_.m_129927_().m_10996_(t);
                                    if (prof.isPresent()) {
                                        UUID targetId = prof.get().getId();
                                        // Check Cross-Dimension
                                        if (!HAHConfig.POSTAL_ALLOW_CROSS_DIMENSION.get()) {
                                            ServerPlayer targetSp = sp.f_8924_.m_6846_().m_11259_(targetId);
                                            if (targetSp != null && targetSp.m_9236_().m_46472_() != sp.m_9236_().m_46472_()) {
                                                sp.m_5661_(Component.m_237113_("Impossible d'envoyer à " + t + " car il est dans une autre dimension.").m_130940_(ChatFormatting.RED), false);
                                                continue;
                                            }
                                        }
                                        // Each recipient gets its own clone, so setting targetName
                                        // does not change another recipient's copy. The mail is
                                        // queued under the UUID string, and targetName holds the
                                        // resolved profile name.
                                        PostalData.Mail m = mailTemplate.cloneMail();
                                        m.targetName = prof.get().getName();
                                        data.queueMail(m, targetId.toString(), delay);
                                        sentCount++;
                                    } else {
                                        sp.m_5661_(Component.m_237110_("gui.hearthandhoard.mailbox.error.player_not_found", t), false);
                                    }
                                }
                                
                                // Money and items are returned only when no named target received
                                // the mail, a blank To field included. If at least one delivery
                                // succeeded, the full charge stands.
                                if (sentCount == 0) {
                                    // If all failed, refund
                                    if (!isFree) { CurrencyIntegration.addMoney(sp, totalDeduction); refundItems(sp, atts); }
                                    return;
                                }
                                // The success text joins every parsed name, including names that
                                // did not resolve or were skipped for their dimension.
                                sp.m_5661_(Component.m_237110_("gui.hearthandhoard.mailbox.success", String.join(", ", targetsList)), false);
                            }

                        } else if (msg.action == 1 && msg.mailId != null) { // Claim
                            // The mail is looked up in the open mailbox owner's inbox. An unknown
                            // id changes nothing and only leads to the closing sync.
                            PostalData.Mail m = data.getMail(activeOwner, msg.mailId);
                            if (m != null) {
                                // Money and items are handed out before deleteMail, with the same
                                // split-and-fallback handling as refundItems.
                                CurrencyIntegration.addMoney(sp, m.attachedMoney);
                                for (ItemStack stack : m.attachments) {
                                    if (!stack.m_41619_()) {
                                        ItemStack toGive = stack.m_41777_();
                                        while (toGive.m_41613_() > 0) {
                                            int splitSize = Math.min(toGive.m_41613_(), toGive.m_41741_());
                                            ItemStack splitStack = toGive.m_41620_(splitSize);
                                            if (!sp.m_150109_().m_36054_(splitStack)) {
                                                sp.m_36176_(splitStack, false);
                                            }
                                        }
                                    }
                                }
                                // The letter stores the sender, target and message in its tag. It
                                // goes to m_36176_ when m_36054_ returns false.
                                ItemStack letter = new ItemStack(PostalFeature.LETTER_ITEM.get());
                                CompoundTag tag = letter.m_41784_();
                                tag.m_128359_("Sender", m.senderName);
                                tag.m_128359_("Target", m.targetName);
                                tag.m_128359_("Message", m.message);
                                if (!sp.m_150109_().m_36054_(letter)) sp.m_36176_(letter, false);
                                
                                data.deleteMail(activeOwner, msg.mailId);
                                sp.m_6330_(HearthandhoardModSounds.PUTDOWN_PAPER.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                                sp.m_5661_(Component.m_237115_("gui.hearthandhoard.mailbox.claimed"), true);
                            }
                        } else if (msg.action == 2 && msg.mailId != null) { // Delete
                            // Delete only calls deleteMail; no money or attachments are handed out
                            // first.
                            data.deleteMail(activeOwner, msg.mailId);
                        } else if (msg.action == 4) { // Claim All
                            // Each mail in the inbox is claimed as in the single claim. The one
                            // difference is that mails from "Auction House" or "Auction House
                            // (Admin)" yield no letter item.
                            List<PostalData.Mail> inbox = data.getInbox(activeOwner);
                            boolean claimedAny = false;
                            for (PostalData.Mail m : inbox) {
                                CurrencyIntegration.addMoney(sp, m.attachedMoney);
                                for (ItemStack stack : m.attachments) {
                                    if (!stack.m_41619_()) {
                                        ItemStack toGive = stack.m_41777_();
                                        while (toGive.m_41613_() > 0) {
                                            int splitSize = Math.min(toGive.m_41613_(), toGive.m_41741_());
                                            ItemStack splitStack = toGive.m_41620_(splitSize);
                                            if (!sp.m_150109_().m_36054_(splitStack)) sp.m_36176_(splitStack, false);
                                        }
                                    }
                                }
                                if (!"Auction House".equals(m.senderName) && !"Auction House (Admin)".equals(m.senderName)) {
                                    ItemStack letter = new ItemStack(PostalFeature.LETTER_ITEM.get());
                                    CompoundTag tag = letter.m_41784_();
                                    tag.m_128359_("Sender", m.senderName);
                                    tag.m_128359_("Target", m.targetName);
                                    tag.m_128359_("Message", m.message);
                                    if (!sp.m_150109_().m_36054_(letter)) sp.m_36176_(letter, false);
                                }
                                data.deleteMail(activeOwner, m.id);
                                claimedAny = true;
                            }
                            // The sound and message play once, and only when the inbox held at
                            // least one mail.
                            if (claimedAny) {
                                sp.m_6330_(HearthandhoardModSounds.PUTDOWN_PAPER.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                                sp.m_5661_(Component.m_237115_("gui.hearthandhoard.mailbox.claimed_all"), true);
                            }
                        }
                        // Every non-refresh action that reaches this point ends by resending the
                        // owner's inbox and its size. Send paths that return early skip both
                        // messages.
                        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CSyncPacket(data.getInbox(activeOwner)));
                        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CNotifyPacket(data.getInbox(activeOwner).size()));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries a list of mails as an int count followed by each mail's own encoding.
     */
    public static class S2CSyncPacket {
        public final List<PostalData.Mail> mails;
        public S2CSyncPacket(List<PostalData.Mail> mails) { this.mails = mails; }

        public static S2CSyncPacket decode(FriendlyByteBuf buf) {
            // decode reads as many mails as this count says, so it must match what encode wrote.
            int size = buf.readInt();
            List<PostalData.Mail> list = new ArrayList<>();
            for(int i=0; i<size; i++) list.add(PostalData.Mail.decode(buf));
            return new S2CSyncPacket(list);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(mails.size());
            for (PostalData.Mail m : mails) m.encode(buf);
        }

        /**
         * DistExecutor makes sure PostalClientEvents is touched only on the client dist, and
         * enqueueWork runs the handler on the main thread.
         */
        public static void handle(S2CSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PostalClientEvents.handleSync(msg)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries one int, the inbox size sent after each non-refresh action, for
     * PostalClientEvents.handleNotify.
     */
    public static class S2CNotifyPacket {
        public final int count;
        public S2CNotifyPacket(int count) { this.count = count; }

        public static S2CNotifyPacket decode(FriendlyByteBuf buf) { return new S2CNotifyPacket(buf.readInt()); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(count); }

        public static void handle(S2CNotifyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PostalClientEvents.handleNotify(msg)));
            ctx.get().setPacketHandled(true);
        }
    }
}
