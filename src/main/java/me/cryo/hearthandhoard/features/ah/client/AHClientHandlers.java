/*
 * Applies server packets for the auction house on the client. handleSync copies a sync packet's
 * listing, statistics and paging fields into the auction screen, but only if that screen is open;
 * otherwise the packet has no effect. handleScanResult replaces the price map that the tooltip
 * gatherer in AHClientEvents reads, then posts a green chat message to the local player.
 */
package me.cryo.hearthandhoard.features.ah.client;

import java.util.HashMap;
import java.util.Map;

import me.cryo.hearthandhoard.features.ah.AHPackets;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AHClientHandlers {

    /**
     * This map is keyed by item registry name, such as "namespace:path", and holds unit prices in
     * bronze. It starts empty, so no market tooltips appear until a scan result arrives.
     */
    public static Map<String, Integer> cachedMarketPrices = new HashMap<>();

    public static void handleSync(AHPackets.S2CAHSyncPacket msg) {

        if (Minecraft.m_91087_().f_91080_ instanceof AHScreens.AHScreen screen) {
            screen.tab = msg.tab;
            // The tab is written both to the screen and to its menu so the two stay in agreement.
            screen.m_6262_().activeTab = msg.tab;
            screen.displayedItems = msg.items;
            screen.totalListings = msg.totalListings;
            screen.totalValue = msg.totalValue;

            // The price is auto-filled only on tab 1 and only when the server suggests a positive
            // price. It is passed from the packet directly, before the screen's suggestedPrice
            // field is updated below.
            if (msg.suggestedPrice > 0 && screen.tab == 1) {
                screen.autoFillPrice(msg.suggestedPrice);
            }

            screen.suggestedPrice = msg.suggestedPrice;
            screen.histSales = msg.histSales;
            screen.histVol = msg.histVol;
            screen.topPrice = msg.topPrice;
            screen.topSellerName = msg.topSellerName;
            screen.topSellerVol = msg.topSellerVol;
            screen.topItemName = msg.topItemName;
            screen.recentTrend = msg.recentTrend;

            screen.page = msg.page;
            screen.maxPages = msg.maxPages;

            // m_7856_ is called last so that it sees every field already set from this packet.
            screen.m_7856_();
        }
    }

    public static void handleScanResult(AHPackets.S2CAHScanResultPacket msg) {
        // The whole map is swapped rather than merged, so items missing from the new scan lose
        // their tooltip.
        cachedMarketPrices = msg.marketPrices;
        // The local player can be null, for example when no world is loaded; the prices are still
        // stored in that case.
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("Scan de l'H\u00f4tel des Ventes termin\u00e9. Les prix ont \u00e9t\u00e9 mis \u00e0 jour dans vos info-bulles.")
                    .m_130940_(ChatFormatting.GREEN), false);
        }
    }
}
