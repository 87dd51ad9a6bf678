/*
 * Listens on the Forge event bus for player right-clicks on entities and turns clicks on banker
 * entities into bank screens. An entity counts as a banker through the isBanker or
 * isCreativeBanker flags in its persistent data. A normal banker opens the clicking player's own
 * account and then sends a sync packet. A creative banker opens CreativeBankMenu, but only for
 * players who pass m_20310_(2). Other players get a no_permission message.
 */
package me.cryo.hearthandhoard.features.bank;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BankServerEvents {

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Returns without touching the event when m_5776_ is true, when there is no target, or
        // when the clicker is not a ServerPlayer.
        if (event.getLevel().m_5776_() || event.getTarget() == null || !(event.getEntity() instanceof ServerPlayer sp)) return;

        CompoundTag tag = event.getTarget().getPersistentData();
        if (tag.m_128471_("isBanker") || tag.m_128471_("isCreativeBanker")) {
            // The event is cancelled with SUCCESS before the feature check. So when the bank is
            // disabled, the entity's own interaction is still suppressed and only the disabled
            // message shows.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            if (!HAHConfig.ENABLE_BANK_FEATURE.get()) {
                sp.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.disabled").m_130940_(ChatFormatting.RED), true);
                return;
            }

            // An entity with both flags is treated as a creative banker.
            boolean isCreative = tag.m_128471_("isCreativeBanker");

            if (isCreative) {
                if (sp.m_20310_(2)) {
                    // The creative menu is opened without an extra-data buffer, unlike the player
                    // bank below.
                    NetworkHooks.openScreen(sp, new MenuProvider() {
                        @Override
                        public Component m_5446_() { return Component.m_237115_("gui.hearthandhoard.bank.creative_title"); }
                        @Override
                        public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                            return new BankMenus.CreativeBankMenu(id, inv);
                        }
                    });
                } else {
                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.no_permission").m_130940_(ChatFormatting.RED), true);
                }
            } else {
                // The account is looked up by the clicking player's own m_20148_.
                BankData.BankAccount account = BankData.BankSavedData.get(sp.m_20194_()).getAccount(sp.m_20148_());

                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override
                    public Component m_5446_() { return Component.m_237115_("gui.hearthandhoard.bank.title"); }
                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                        return new BankMenus.BankMenu(id, inv, account, false, sp.m_36316_().getName(), false);
                    }
                }, buf -> {
                    buf.m_130077_(account.owner);
                    buf.writeBoolean(false);
                    buf.m_130070_(sp.m_36316_().getName());
                    buf.writeBoolean(false);
                    buf.writeInt(account.unlockedRows);
                    buf.writeLong(account.storedMoney);
                });

                // The sync follows the open and carries the same rows, money and name as the
                // buffer above.
                HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BankPackets.S2CBankSyncPacket(account.unlockedRows, account.storedMoney, sp.m_36316_().getName()));
            }
        }
    }
}
