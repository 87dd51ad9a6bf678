/*
 * Hooks the bank feature into the client on the mod event bus: once client setup runs, each bank
 * menu type gets a factory for its screen, and the banker entity gets a player-shaped renderer.
 * The renderer picks the banker's texture from the skin variant stored on each entity.
 */
package me.cryo.hearthandhoard.features.bank.client;

import me.cryo.hearthandhoard.features.bank.BankEntities;
import me.cryo.hearthandhoard.features.bank.BankFeature;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BankClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so the screen factories are added on the main thread rather
        // than during parallel mod setup.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(BankFeature.BANK_MENU.get(), (menu, inv, title) -> new BankScreens.BankScreen(menu, inv, title));
            MenuScreens.m_96206_(BankFeature.CREATIVE_BANK_MENU.get(), (menu, inv, title) -> new BankScreens.CreativeBankScreen(menu, inv, title));
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BankFeature.BANKER.get(), BankerRenderer::new);
    }

    @OnlyIn(Dist.CLIENT)
    public static class BankerRenderer extends MobRenderer<BankEntities.BankerEntity, PlayerModel<BankEntities.BankerEntity>> {
        public BankerRenderer(EntityRendererProvider.Context context) {
            // A non-slim player model with a shadow radius of 0.5.
            super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        }

        @Override
        public ResourceLocation m_5478_(BankEntities.BankerEntity entity) {
            int variant = entity.getSkinVariant();
            // The variant goes straight into the file name, so variant 3 loads
            // textures/entity/auctioneer/skin_3.png.
            return new ResourceLocation("hearthandhoard", "textures/entity/auctioneer/skin_" + variant + ".png");
        }
    }
}
