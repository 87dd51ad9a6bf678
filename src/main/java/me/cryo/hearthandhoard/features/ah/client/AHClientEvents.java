/*
 * Registers the client side of the auction house and shows a market-value line in item tooltips.
 * On the mod bus, it binds the auction menu to its screen, the auctioneer entity to a player-model
 * renderer, and the MarketValueTooltip data record to its drawing class. On the game bus,
 * AHForgeClientEvents reads AHClientHandlers.cachedMarketPrices for each hovered stack and adds a
 * MarketValueTooltip. ClientMarketValueTooltip then splits that price into gold, silver and bronze
 * amounts and draws each one as a number followed by its currency item icon.
 */
package me.cryo.hearthandhoard.features.ah.client;

import com.mojang.datafixers.util.Either;

import me.cryo.hearthandhoard.features.ah.AHEntities;
import me.cryo.hearthandhoard.features.ah.AHFeature;
import me.cryo.hearthandhoard.features.ah.AHMenus;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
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
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Listens on the mod bus and only on the physical client, so the registration events below fire
 * once during startup.
 */
@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AHClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup runs off the main thread, so the screen binding is deferred with
        // enqueueWork to run on the main thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(AHFeature.AH_MENU.get(), (AHMenus.AHMenu menu, Inventory inv, Component title) ->
                    new AHScreens.AHScreen(menu, inv, title));
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AHFeature.AUCTIONEER.get(), AuctioneerRenderer::new);
    }

    @SubscribeEvent
    public static void registerTooltip(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(MarketValueTooltip.class, ClientMarketValueTooltip::new);
    }

    @OnlyIn(Dist.CLIENT)
    public static class AuctioneerRenderer extends MobRenderer<AHEntities.AuctioneerEntity, PlayerModel<AHEntities.AuctioneerEntity>> {
        public AuctioneerRenderer(EntityRendererProvider.Context context) {
            // The model is baked from the ModelLayers player layer with the slim flag set to
            // false; 0.5f is the shadow radius.
            super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        }

        @Override
        public ResourceLocation m_5478_(AHEntities.AuctioneerEntity entity) {
            // The texture is picked by the entity's skin variant number; for example, variant 3
            // resolves to textures/entity/auctioneer/skin_3.png.
            int variant = entity.getSkinVariant();
            return new ResourceLocation("hearthandhoard", "textures/entity/auctioneer/skin_" + variant + ".png");
        }
    }

    /**
     * This is the data half of the tooltip, carrying only the unit price; the factory registered
     * in registerTooltip turns it into ClientMarketValueTooltip.
     */
    public record MarketValueTooltip(int price) implements TooltipComponent {}

    @OnlyIn(Dist.CLIENT)
    public static class ClientMarketValueTooltip implements ClientTooltipComponent {
        private final int price;

        public ClientMarketValueTooltip(MarketValueTooltip tooltip) {
            this.price = tooltip.price();
        }
        @Override
        public int m_142103_() { return 18; }

        @Override
        public int m_142069_(Font font) {
            // The width starts with the prefix and adds the text width plus 18 for each nonzero
            // denomination; for 12345 that is the prefix + "1" + 18 + "23" + 18 + "45" + 18.
            int w = font.m_92895_("ench: ");
            CurrencyIntegration.resolveItems();
            // 1 gold = 100 silver = 10000 bronze
            int g = price / 10000;
            int s = (price - (g * 10000)) / 100;
            int b = price - (g * 10000) - (s * 100);

            if (g > 0) w += font.m_92895_(String.valueOf(g)) + 18;
            if (s > 0) w += font.m_92895_(String.valueOf(s)) + 18;
            if (b > 0) w += font.m_92895_(String.valueOf(b)) + 18;

            return w;
        }

        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics gfx) {
            gfx.m_280056_(font, "ench: ", x, y + 5, 0xFFDAA520, true);
            int cx = x + font.m_92895_("ench: ");
            CurrencyIntegration.resolveItems();

            int g = price / 10000;
            int s = (price - (g * 10000)) / 100;
            int b = price - (g * 10000) - (s * 100);

            // Each denomination advances the cursor by its text width, a 2-pixel gap and an
            // 18-pixel icon slot. A denomination is drawn only if it is nonzero and its currency
            // item resolved to something other than null.
            if (g > 0 && CurrencyIntegration.GOLD_ITEM != null) {
                gfx.m_280056_(font, String.valueOf(g), cx, y + 5, 0xFFFFFF, true);
                cx += font.m_92895_(String.valueOf(g)) + 2;
                gfx.m_280480_(new ItemStack(CurrencyIntegration.GOLD_ITEM), cx, y);
                cx += 18;
            }

            if (s > 0 && CurrencyIntegration.SILVER_ITEM != null) {
                gfx.m_280056_(font, String.valueOf(s), cx, y + 5, 0xFFFFFF, true);
                cx += font.m_92895_(String.valueOf(s)) + 2;
                gfx.m_280480_(new ItemStack(CurrencyIntegration.SILVER_ITEM), cx, y);
                cx += 18;
            }

            if (b > 0 && CurrencyIntegration.BRONZE_ITEM != null) {
                gfx.m_280056_(font, String.valueOf(b), cx, y + 5, 0xFFFFFF, true);
                cx += font.m_92895_(String.valueOf(b)) + 2;
                gfx.m_280480_(new ItemStack(CurrencyIntegration.BRONZE_ITEM), cx, y);
            }
        }
    }

    /**
     * This nested class listens on the game bus rather than the mod bus, because tooltip gathering
     * fires every frame an item is hovered.
     */
    @Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class AHForgeClientEvents {

        @SubscribeEvent
        public static void onGatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
            ItemStack stack = event.getItemStack();
            // Returns early for empty stacks, and when no scan result has arrived yet, because
            // then the map is empty.
            if (stack.m_41619_() || AHClientHandlers.cachedMarketPrices.isEmpty()) return;
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (key == null) return;
            String itemStr = key.toString();
            if (AHClientHandlers.cachedMarketPrices.containsKey(itemStr)) {
                int unitPrice = AHClientHandlers.cachedMarketPrices.get(itemStr);
                // Only positive prices add a line; a zero entry in the cache produces no tooltip
                // row.
                if (unitPrice > 0) {
                    event.getTooltipElements().add(Either.right(new MarketValueTooltip(unitPrice)));
                }
            }
        }
    }
}
