/*
 * Holds the server's mail: the Mail record with its NBT and network forms, delayed PendingMail
 * entries, and a SavedData store. The store keeps one list per player UUID plus a shared list of
 * global mail. Direct mail lives in each recipient's list, trimmed to HAHConfig.MAX_INBOX_SIZE.
 * Global mail is stored once and tracked per reader through deletedBy and claimedBy, and getInbox
 * builds a filtered copy for each player. tick moves due pending mail into the store, notifies
 * online recipients, and every 1200 server ticks drops mail older than 30 days. Each method that
 * changes the store marks it dirty so that m_7176_ writes it and load reads it back.
 */
package me.cryo.hearthandhoard.features.postal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

public class PostalData {

    /**
     * Fields are public and changed directly by callers. Attachments always hold exactly four
     * slots padded with ItemStack.f_41583_, and both readers stop at index 4.
     */
    public static class Mail {
        /**
         * Each instance starts with a fresh random id, replaced only when read from NBT or the
         * network.
         */
        public UUID id = UUID.randomUUID();
        public String senderName = "System";
        public String targetName = "";
        public String message = "";
        public int attachedMoney = 0;
        public NonNullList<ItemStack> attachments = NonNullList.m_122780_(4, ItemStack.f_41583_);
        /**
         * Wall-clock milliseconds, used for inbox ordering, size trimming and the 30-day expiry.
         */
        public long timestamp = System.currentTimeMillis();
        public boolean isGlobal = false;
        /**
         * These two sets are only consulted for global mail, as the players who hid the mail or
         * took its attachments. They are saved to NBT but never written to the network.
         */
        public Set<UUID> deletedBy = new HashSet<>();
        public Set<UUID> claimedBy = new HashSet<>();

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("Id", id);
            tag.m_128359_("Sender", senderName);
            tag.m_128359_("Target", targetName);
            tag.m_128359_("Message", message);
            tag.m_128405_("AttachedMoney", attachedMoney);
            ListTag attList = new ListTag();
            for (ItemStack stack : attachments) {
                CompoundTag sTag = stack.m_41739_(new CompoundTag());
                // Stored separately so counts above the byte range survive
                sTag.m_128405_("ExtendedCount", stack.m_41613_());
                attList.add(sTag);
            }
            tag.m_128365_("Attachments", attList);
            tag.m_128356_("Timestamp", timestamp);
            tag.m_128379_("IsGlobal", isGlobal);
            ListTag delList = new ListTag();
            // UUIDs are stored as strings; fromNBT parses them back with UUID.fromString, which
            // throws on a malformed entry.
            deletedBy.forEach(u -> delList.add(StringTag.m_129297_(u.toString())));
            tag.m_128365_("DeletedBy", delList);
            ListTag claimList = new ListTag();
            claimedBy.forEach(u -> claimList.add(StringTag.m_129297_(u.toString())));
            tag.m_128365_("ClaimedBy", claimList);
            return tag;
        }

        public static Mail fromNBT(CompoundTag tag) {
            Mail mail = new Mail();
            // Mail saved without an Id keeps the random id from the constructor.
            if (tag.m_128403_("Id")) mail.id = tag.m_128342_("Id");
            mail.senderName = tag.m_128461_("Sender");
            mail.targetName = tag.m_128461_("Target");
            mail.message = tag.m_128461_("Message");
            mail.attachedMoney = tag.m_128451_("AttachedMoney");
            if (tag.m_128441_("Attachments")) {
                // Type 10 selects compound entries. At most the first four are read so the
                // four-slot list cannot overflow, and a shorter list leaves the later slots empty.
                ListTag list = tag.m_128437_("Attachments", 10);
                for(int i=0; i<list.size() && i<4; i++) {
                    CompoundTag sTag = list.m_128728_(i);
                    ItemStack st = ItemStack.m_41712_(sTag);
                    // ExtendedCount, when present, overrides the count stored with the stack,
                    // restoring the value toNBT wrote.
                    if (sTag.m_128441_("ExtendedCount")) st.m_41764_(sTag.m_128451_("ExtendedCount"));
                    mail.attachments.set(i, st);
                }
            }
            mail.timestamp = tag.m_128454_("Timestamp");
            mail.isGlobal = tag.m_128471_("IsGlobal");
            if (tag.m_128441_("DeletedBy")) {
                // Type 8 selects string entries, matching the StringTag values that toNBT writes.
                ListTag list = tag.m_128437_("DeletedBy", 8);
                for (int i = 0; i < list.size(); i++) mail.deletedBy.add(UUID.fromString(list.m_128778_(i)));
            }
            if (tag.m_128441_("ClaimedBy")) {
                ListTag list = tag.m_128437_("ClaimedBy", 8);
                for (int i = 0; i < list.size(); i++) mail.claimedBy.add(UUID.fromString(list.m_128778_(i)));
            }
            return mail;
        }

        public void encode(FriendlyByteBuf buf) {
            // The field order and the string limits 128, 256 and 2048 must match decode exactly.
            buf.m_130077_(id);
            buf.m_130072_(senderName, 128);
            buf.m_130072_(targetName, 256);
            buf.m_130072_(message, 2048);
            buf.writeInt(attachedMoney);
            // The slot count comes before the stacks, and each stack is followed by an int count
            // that decode applies over the stack's own count.
            buf.writeInt(attachments.size());
            for (ItemStack stack : attachments) {
                buf.m_130055_(stack);
                buf.writeInt(stack.m_41613_());
            }
            // deletedBy and claimedBy are not written, so decoded mail arrives with both sets
            // empty.
            buf.writeLong(timestamp);
            buf.writeBoolean(isGlobal);
        }

        public static Mail decode(FriendlyByteBuf buf) {
            Mail mail = new Mail();
            mail.id = buf.m_130259_();
            mail.senderName = buf.m_130136_(128);
            mail.targetName = buf.m_130136_(256);
            mail.message = buf.m_130136_(2048);
            mail.attachedMoney = buf.readInt();
            int size = buf.readInt();
            // A fresh four-slot list is built whatever size was sent, and at most four of the
            // announced stacks are read into it.
            mail.attachments = NonNullList.m_122780_(4, ItemStack.f_41583_);
            for (int i = 0; i < size && i<4; i++) {
                ItemStack st = buf.m_130267_();
                st.m_41764_(buf.readInt());
                mail.attachments.set(i, st);
            }
            mail.timestamp = buf.readLong();
            mail.isGlobal = buf.readBoolean();
            return mail;
        }

        public boolean hasAttachments() {
            // True when money above zero or any non-empty slot is attached; zero or negative money
            // counts as none.
            if (attachedMoney > 0) return true;
            for (ItemStack stack : attachments) if (!stack.m_41619_()) return true;
            return false;
        }

        /**
         * Copies content with copied stacks but not id, deletedBy or claimedBy. The copy keeps its
         * new random id and empty sets, so it is a separate mail.
         */
        public Mail cloneMail() {
            Mail copy = new Mail();
            copy.senderName = this.senderName;
            copy.targetName = this.targetName;
            copy.message = this.message;
            copy.attachedMoney = this.attachedMoney;
            for(int i=0; i<4; i++) copy.attachments.set(i, this.attachments.get(i).m_41777_());
            copy.timestamp = this.timestamp;
            copy.isGlobal = this.isGlobal;
            return copy;
        }
    }

    /**
     * A mail waiting to be delivered once System.currentTimeMillis() reaches deliverAt.
     */
    public static class PendingMail {
        public Mail mail;
        public String targetString; // Player UUID as a string, or "@a" for all players
        public long deliverAt;

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("Mail", mail.toNBT());
            tag.m_128359_("Target", targetString);
            tag.m_128356_("DeliverAt", deliverAt);
            return tag;
        }
        
        public static PendingMail fromNBT(CompoundTag tag) {
            PendingMail pm = new PendingMail();
            pm.mail = Mail.fromNBT(tag.m_128469_("Mail"));
            pm.targetString = tag.m_128461_("Target");
            pm.deliverAt = tag.m_128454_("DeliverAt");
            return pm;
        }
    }

    public static class PostalSavedData extends SavedData {
        private final Map<UUID, List<Mail>> playerMails = new HashMap<>();
        private final List<Mail> globalMails = new ArrayList<>();
        private final List<PendingMail> pendingMails = new ArrayList<>();

        public static PostalSavedData get(ServerLevel level) {
            // One instance is kept in the storage of the server's m_129783_() level under the name
            // hearthandhoard_postal, whichever level is passed in.
            return level.m_7654_().m_129783_().m_8895_().m_164861_(PostalSavedData::load, PostalSavedData::new, "hearthandhoard_postal");
        }

        public List<Mail> getInbox(UUID playerUUID) {
            // Copies the player's list so that sorting and appending never touch stored data; a
            // player with no list sees only global mail.
            List<Mail> inbox = new ArrayList<>(playerMails.getOrDefault(playerUUID, new ArrayList<>()));
            for (Mail globalMail : globalMails) {
                if (!globalMail.deletedBy.contains(playerUUID)) {
                    // Per-player view of a global mail; attachments only shown while unclaimed by this player
                    Mail clientMail = new Mail();
                    // The copy keeps the global mail's id so getMail and deleteMail can find the
                    // original; targetName stays empty.
                    clientMail.id = globalMail.id;
                    clientMail.senderName = globalMail.senderName;
                    clientMail.message = globalMail.message;
                    clientMail.isGlobal = true;
                    clientMail.timestamp = globalMail.timestamp;
                    // Once the player is in claimedBy, the copy carries no money and four empty
                    // slots, so hasAttachments on it returns false.
                    if (!globalMail.claimedBy.contains(playerUUID)) {
                        clientMail.attachedMoney = globalMail.attachedMoney;
                        for (int i = 0; i < 4; i++) clientMail.attachments.set(i, globalMail.attachments.get(i).m_41777_());
                    }
                    inbox.add(clientMail);
                }
            }
            // Newest first: timestamps 100, 300 and 200 come out as 300, 200, 100.
            inbox.sort(Comparator.comparingLong((Mail m) -> m.timestamp).reversed());
            return inbox;
        }

        public void send(UUID target, Mail mail) {
            List<Mail> inbox = playerMails.computeIfAbsent(target, k -> new ArrayList<>());
            inbox.add(mail);
            
            // Drop the oldest mails when the inbox exceeds its configured size
            int maxSize = HAHConfig.MAX_INBOX_SIZE.get();
            if (inbox.size() > maxSize) {
                // Sorting ascending puts the oldest mail at index 0. With a cap of 50 and 52
                // mails, the two earliest are removed, and with a cap of 0 the new mail is removed
                // too. The stored list stays in time order afterwards.
                inbox.sort(Comparator.comparingLong(m -> m.timestamp));
                while (inbox.size() > maxSize) {
                    inbox.remove(0);
                }
            }
            this.m_77762_();
        }

        public void sendGlobal(Mail mail) {
            // The flag is forced on, and the single stored mail is shown to every reader,
            // including players who first join later.
            mail.isGlobal = true;
            globalMails.add(mail);
            this.m_77762_();
        }

        public void queueMail(Mail mail, String targetStr, long delay) {
            PendingMail pm = new PendingMail();
            pm.mail = mail;
            pm.targetString = targetStr;
            // delay is in milliseconds added to the wall clock, so a delay of 0 or less is due at
            // the next tick call.
            pm.deliverAt = System.currentTimeMillis() + delay;
            pendingMails.add(pm);
            this.m_77762_();
        }

        public void tick(MinecraftServer server) {
            long now = System.currentTimeMillis();
            boolean dirty = false;
            
            // Deliver queued mail whose delivery time has passed
            var it = pendingMails.iterator();
            while (it.hasNext()) {
                PendingMail pm = it.next();
                if (now >= pm.deliverAt) {
                    it.remove();
                    dirty = true;
                    
                    // For "@a" the mail becomes global, and each player online at that moment is
                    // notified with an inbox count taken after the new mail was added.
                    if ("@a".equals(pm.targetString)) {
                        sendGlobal(pm.mail);
                        for (ServerPlayer player : server.m_6846_().m_11314_()) {
                            player.m_6330_(net.minecraft.sounds.SoundEvents.f_12275_, SoundSource.PLAYERS, 0.65F, 1.0F);
                            player.m_6330_(me.cryo.hearthandhoard.init.HearthandhoardModSounds.RECEIVE_MAIL.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                            // Each '&' in the sender name becomes the section sign used for
                            // formatting codes before it is shown.
                            player.m_5661_(Component.m_237110_("gui.hearthandhoard.mailbox.notify", pm.mail.senderName.replace('&', '\u00A7')).m_130940_(ChatFormatting.GOLD), false);
                            me.cryo.hearthandhoard.network.HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PostalPackets.S2CNotifyPacket(getInbox(player.m_20148_()).size()));
                        }
                    } else {
                        try {
                            // Any other target must parse as a UUID. Offline recipients still
                            // receive the mail but no sound, message or packet. If parsing or
                            // delivery throws, the entry is still lost, since it was removed
                            // above.
                            UUID targetId = UUID.fromString(pm.targetString);
                            send(targetId, pm.mail);
                            ServerPlayer targetSp = server.m_6846_().m_11259_(targetId);
                            if (targetSp != null) {
                                targetSp.m_6330_(me.cryo.hearthandhoard.init.HearthandhoardModSounds.RECEIVE_MAIL.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                                targetSp.m_5661_(Component.m_237110_("gui.hearthandhoard.mailbox.notify", pm.mail.senderName.replace('&', '\u00A7')), false);
                                me.cryo.hearthandhoard.network.HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> targetSp), new PostalPackets.S2CNotifyPacket(getInbox(targetId).size()));
                            }
                        } catch(Exception e) {}
                    }
                }
            }
            
            // Every 1200 ticks, remove mail older than 30 days
            if (server.m_129921_() % 1200 == 0) {
                // 30 days in milliseconds is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which is
                // computed as a long because it exceeds the int range.
                long expireTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000);
                boolean expiredAny = false;
                // Expiry uses the mail's own timestamp, so queued mail keeps the time it was
                // created rather than the time it was delivered, and global mail expires for
                // everyone at once.
                for (List<Mail> mails : playerMails.values()) {
                    if (mails.removeIf(m -> m.timestamp < expireTime)) {
                        expiredAny = true;
                    }
                }
                if (globalMails.removeIf(m -> m.timestamp < expireTime)) {
                    expiredAny = true;
                }
                if (expiredAny) {
                    dirty = true;
                }
            }

            // One dirty mark covers both delivery and expiry, although the send calls above also
            // mark it.
            if (dirty) this.m_77762_();
        }

        /**
         * Searches the player's list first and then all global mail without checking deletedBy or
         * claimedBy. It returns the stored object, not a per-player copy, or null when neither
         * list has the id.
         */
        public Mail getMail(UUID playerUUID, UUID mailId) {
            List<Mail> pMails = playerMails.getOrDefault(playerUUID, new ArrayList<>());
            for (Mail mail : pMails) if (mail.id.equals(mailId)) return mail;
            for (Mail mail : globalMails) if (mail.id.equals(mailId)) return mail;
            return null;
        }

        public void deleteMail(UUID playerUUID, UUID mailId) {
            // The player's own copy is removed outright, while global mail is only hidden for this
            // player by adding them to deletedBy. The data is marked dirty even when nothing
            // matched.
            List<Mail> pMails = playerMails.get(playerUUID);
            if (pMails != null) pMails.removeIf(m -> m.id.equals(mailId));
            for (Mail mail : globalMails) {
                if (mail.id.equals(mailId)) mail.deletedBy.add(playerUUID);
            }
            this.m_77762_();
        }

        public static PostalSavedData load(CompoundTag tag) {
            PostalSavedData data = new PostalSavedData();
            CompoundTag pTag = tag.m_128469_("PlayerMails");
            // Each key under PlayerMails is a UUID string written by m_7176_; a key that does not
            // parse makes UUID.fromString throw.
            for (String key : pTag.m_128431_()) {
                ListTag list = pTag.m_128437_(key, 10);
                List<Mail> mails = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) mails.add(Mail.fromNBT(list.m_128728_(i)));
                data.playerMails.put(UUID.fromString(key), mails);
            }

            ListTag gTag = tag.m_128437_("GlobalMails", 10);
            for (int i = 0; i < gTag.size(); i++) data.globalMails.add(Mail.fromNBT(gTag.m_128728_(i)));

            // The presence check lets data saved without PendingMails load with an empty queue.
            if (tag.m_128441_("PendingMails")) {
                ListTag pmTag = tag.m_128437_("PendingMails", 10);
                for (int i = 0; i < pmTag.size(); i++) data.pendingMails.add(PendingMail.fromNBT(pmTag.m_128728_(i)));
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Writes the three keys that load reads, with one ListTag of mail under each player's
            // UUID string.
            CompoundTag pTag = new CompoundTag();
            for (Map.Entry<UUID, List<Mail>> entry : playerMails.entrySet()) {
                ListTag list = new ListTag();
                for (Mail m : entry.getValue()) list.add(m.toNBT());
                pTag.m_128365_(entry.getKey().toString(), list);
            }
            tag.m_128365_("PlayerMails", pTag);

            ListTag gTag = new ListTag();
            for (Mail m : globalMails) gTag.add(m.toNBT());
            tag.m_128365_("GlobalMails", gTag);

            ListTag pmTag = new ListTag();
            for (PendingMail pm : pendingMails) pmTag.add(pm.toNBT());
            tag.m_128365_("PendingMails", pmTag);

            return tag;
        }
    }
}
