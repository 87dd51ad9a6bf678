/*
 * Reduces coin drops from illager-type mobs and caps how many coins each player can gain from them
 * per game day. The one handler runs on the Forge event bus for each living-drops event. It
 * returns early on one side of the world check and when economy control is off, then decides
 * whether the dead entity counts as an illager. Each coin-like drop is divided by the configured
 * divisor, and when a player is the killer the result is counted against a per-day total kept in
 * that player's persistent data tags.
 */
package me.cryo.hearthandhoard;

import java.util.Iterator;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NerfDropsFeature {

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_5776_())
            return;
        if (!HAHConfig.ENABLE_ECONOMY_CONTROL.get())
            return;

        boolean isIllager = event.getEntity() instanceof AbstractIllager;
        // Entities outside the AbstractIllager hierarchy still count when the text of their entity
        // type's registry key contains "illager" or "pillager".
        if (!isIllager) {
            String entityId = ForgeRegistries.ENTITY_TYPES
                    .getKey(event.getEntity().m_6095_())
                    .m_135815_()
                    .toLowerCase();
            if (entityId.contains("illager") || entityId.contains("pillager")) {
                isIllager = true;
            }
        }
        if (!isIllager)
            return;

        // The killer stays null unless the damage source reports a Player entity, and with no
        // player the divided stacks are kept with no daily accounting.
        Player killer = null;
        if (event.getSource().m_7639_() instanceof Player p) {
            killer = p;
        }

        // Integer division by 24000 turns the time value into a day number, so 50000 gives day 2;
        // a change in this number is what resets the per-player count.
        long currentDay = event.getEntity().m_9236_().m_46468_() / 24000L;

        // Drops are removed through the iterator so the event's own list is changed in place
        // without a concurrent modification error.
        Iterator<ItemEntity> it = event.getDrops().iterator();
        while (it.hasNext()) {
            ItemEntity itemEntity = it.next();
            ItemStack stack = itemEntity.m_32055_();
            if (stack.m_41619_())
                continue;

            String name = ForgeRegistries.ITEMS
                    .getKey(stack.m_41720_()).toString().toLowerCase();
            // Any item whose registry id contains "numismatic" or "coin" is treated as a coin; all
            // other drops pass through untouched.
            if (name.contains("numismatic") || name.contains("coin")) {
                int divisor = HAHConfig.COIN_DROP_DIVISOR.get();
                // Integer division floors, so with divisor 4 a stack of 10 becomes 2, while a
                // stack of 3 becomes 0 and then drops a single coin with a 1 in 4 chance.
                int newCount = stack.m_41613_() / divisor;

                // Small stacks that would divide down to zero still get a proportional chance to drop one coin
                if (newCount == 0 && event.getEntity().m_9236_().f_46441_.m_188501_() < (1.0f / divisor)) {
                    newCount = 1;
                }

                if (newCount > 0) {
                    if (killer != null) {
                        CompoundTag tag = killer.getPersistentData();
                        long lastDay = tag.m_128454_("hearthandhoard_LastCoinDay");
                        int droppedToday = tag.m_128451_("hearthandhoard_CoinsDroppedToday");

                        if (lastDay != currentDay) {
                            lastDay = currentDay;
                            droppedToday = 0;
                            tag.m_128356_("hearthandhoard_LastCoinDay", lastDay);
                        }

                        int dailyLimit = HAHConfig.DAILY_COIN_DROP_LIMIT.get();

                        // The limit is tested before this stack is added, so a stack that crosses
                        // it is kept whole: with limit 10, 8 so far and 5 new, 13 is recorded. The
                        // message is sent only while the count sits exactly at the limit, and the
                        // notified flag keeps it to one message until another stack is counted.
                        if (droppedToday >= dailyLimit) {
                            it.remove();
                            if (droppedToday == dailyLimit && !tag.m_128471_("hearthandhoard_LimitNotified")) {
                                killer.m_5661_(Component
                                        .m_237115_("message.hearthandhoard.economy.daily_limit_reached")
                                        .m_130940_(ChatFormatting.RED), true);
                                tag.m_128379_("hearthandhoard_LimitNotified", true);
                            }
                            continue;
                        }

                        droppedToday += newCount;
                        tag.m_128405_("hearthandhoard_CoinsDroppedToday", droppedToday);
                        // Clearing the flag after each counted stack lets the limit message appear
                        // again the next time the cap is reached.
                        tag.m_128379_("hearthandhoard_LimitNotified", false);
                    }

                    stack.m_41764_(newCount);
                } else {
                    it.remove();
                }
            }
        }
    }
}
