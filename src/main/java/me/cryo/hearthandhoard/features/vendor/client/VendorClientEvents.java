/*
 * Wires the vendor feature into the client. On the mod bus it binds the two vendor menu types to
 * their screens, registers the entity renderer, and maps VendorPriceTooltip data to the drawable
 * ClientVendorPriceTooltip. On the Forge bus, the nested subscriber adds price rows to item
 * tooltips, but only while the player-facing vendor screen is open. Those rows go into the tooltip
 * list as VendorPriceTooltip data, and the registered factory turns each into a
 * ClientVendorPriceTooltip that splits a bronze-unit price into gold, silver and bronze amounts,
 * each followed by its coin icon.
 */
package me.cryo.hearthandhoard.features.vendor.client;

import me.cryo.hearthandhoard.features.vendor.VendorFeature;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class VendorClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Screen binding is queued through enqueueWork rather than run directly in the handler, so
        // it runs on the main thread instead of a parallel setup thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(VendorFeature.VENDOR_ADMIN_MENU.get(), (menu, inv, title) -> new VendorScreens.VendorAdminScreen(menu, inv, title));
            MenuScreens.m_96206_(VendorFeature.VENDOR_PLAYER_MENU.get(), (menu, inv, title) -> new VendorScreens.VendorPlayerScreen(menu, inv, title));
        });
    }

    @SubscribeEvent public static void registerRenderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(VendorFeature.VENDOR.get(), VendorRenderer::new);
    }

    @SubscribeEvent public static void registerTooltip(RegisterClientTooltipComponentFactoriesEvent e) {
        e.register(VendorPriceTooltip.class, ClientVendorPriceTooltip::new);
    }

    /**
     * Carries only the amount in bronze units and the already-translated label, with no client
     * classes. This lets it sit in the tooltip element list until the registered factory converts
     * it.
     */
    public record VendorPriceTooltip(int price, String prefix) implements TooltipComponent {}
    @OnlyIn(Dist.CLIENT) public static class ClientVendorPriceTooltip implements ClientTooltipComponent {
        private final int price; private final String prefix;
        public ClientVendorPriceTooltip(VendorPriceTooltip data) { this.price = data.price(); this.prefix = data.prefix(); }
        @Override public int m_142103_() { return 18; }
        // price is in bronze units: 100 bronze per silver, 100 silver per gold
        @Override public int m_142069_(Font f) { 
            // Splits the price the same way as the drawing method: 12345 gives gold 1, silver 23
            // and bronze 45. Each nonzero amount adds its digit width plus 20, which matches the
            // drawing advance of the digits, a 2-pixel gap and an 18-pixel icon. A zero price adds
            // the free label instead, and a negative price leaves only the prefix width.
            int w = f.m_92895_(prefix); CurrencyIntegration.resolveItems(); int gold = price / 10000; int silver = (price - gold * 10000) / 100; int bronze = price - gold * 10000 - silver * 100; 
            if (gold > 0) w += f.m_92895_(String.valueOf(gold)) + 20;
            if (silver > 0) w += f.m_92895_(String.valueOf(silver)) + 20;
            if (bronze > 0) w += f.m_92895_(String.valueOf(bronze)) + 20;
            if (price == 0) w += f.m_92895_(net.minecraft.network.chat.Component.m_237115_("gui.hearthandhoard.vendor.free").getString());
            return w;
        }
        @Override public void m_183452_(Font f, int x, int y, GuiGraphics g) { 
            // Draws the prefix, then moves a cursor cx from left to right through gold, silver and
            // bronze. For each one it writes the amount's digits and places that coin's item icon
            // after them. A denomination whose currency item is null is not drawn.
            g.m_280056_(f, prefix, x, y + 5, 0xFFDAA520, true); int cx = x + f.m_92895_(prefix); CurrencyIntegration.resolveItems(); int gold = price / 10000; int silver = (price - gold * 10000) / 100; int bronze = price - gold * 10000 - silver * 100; 
            if (gold > 0 && CurrencyIntegration.GOLD_ITEM != null) { g.m_280056_(f, String.valueOf(gold), cx, y + 5, 0xFFFFFF, true); cx += f.m_92895_(String.valueOf(gold)) + 2; g.m_280480_(new ItemStack(CurrencyIntegration.GOLD_ITEM), cx, y); cx += 18; }
            if (silver > 0 && CurrencyIntegration.SILVER_ITEM != null) { g.m_280056_(f, String.valueOf(silver), cx, y + 5, 0xFFFFFF, true); cx += f.m_92895_(String.valueOf(silver)) + 2; g.m_280480_(new ItemStack(CurrencyIntegration.SILVER_ITEM), cx, y); cx += 18; }
            if (bronze > 0 && CurrencyIntegration.BRONZE_ITEM != null) { g.m_280056_(f, String.valueOf(bronze), cx, y + 5, 0xFFFFFF, true); cx += f.m_92895_(String.valueOf(bronze)) + 2; g.m_280480_(new ItemStack(CurrencyIntegration.BRONZE_ITEM), cx, y); }
            // For a zero price cx is still just past the prefix, because all three coin branches
            // were skipped.
            if (price == 0) g.m_280056_(f, net.minecraft.network.chat.Component.m_237115_("gui.hearthandhoard.vendor.free").getString(), cx, y + 5, 0xFFFFFF, true);
        }
    }

    @Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class VendorForgeClientEvents {
        /**
         * Runs for every tooltip being gathered, but adds rows only when the current screen is a
         * VendorPlayerScreen. That screen's config decides whether repair is offered.
         */
        @SubscribeEvent public static void onGatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
            if (net.minecraft.client.Minecraft.m_91087_().f_91080_ instanceof VendorScreens.VendorPlayerScreen scr) { 
                ItemStack stack = event.getItemStack(); if (stack.m_41619_()) return;
                // Both prices are base currency values scaled by config multipliers and truncated
                // by the int cast. A base of 150 with multiplier 0.5 gives 75, and a product below
                // 1 becomes 0 and hides the row.
                int repairCost = (int)(CurrencyIntegration.calculateRepairCost(stack) * me.cryo.hearthandhoard.config.HAHConfig.VENDOR_REPAIR_COST_MULTIPLIER.get());
                int sellValue = (int)(CurrencyIntegration.calculateItemValue(stack) * me.cryo.hearthandhoard.config.HAHConfig.VENDOR_SELL_PRICE_MULTIPLIER.get());
                // The repair row needs repair enabled on this vendor and a positive cost. The sell
                // row needs a positive value and an item that is not blacklisted. Either.right
                // marks each row as component data rather than text.
                if (scr.config.canRepair && repairCost > 0) event.getTooltipElements().add(com.mojang.datafixers.util.Either.right(new VendorPriceTooltip(repairCost, net.minecraft.network.chat.Component.m_237115_("tooltip.hearthandhoard.vendor.repair_cost").getString())));
                if (sellValue > 0 && !CurrencyIntegration.isBlacklisted(stack)) event.getTooltipElements().add(com.mojang.datafixers.util.Either.right(new VendorPriceTooltip(sellValue, net.minecraft.network.chat.Component.m_237115_("tooltip.hearthandhoard.vendor.sell_value").getString())));
            } 
        }
    }
}
