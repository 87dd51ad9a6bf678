/*
 * Boots the mod on the mod event bus. Construction attaches the creative-tab register and the
 * configs, then common setup queues packet registration and preset loading onto the main thread.
 * Static fields initialise top to bottom, so the register must come before the tab it creates.
 */
package me.cryo.hearthandhoard.init;

import me.cryo.hearthandhoard.client.ClientConfigRegistry;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.bank.BankFeature;
import me.cryo.hearthandhoard.features.vendor.PresetManager;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD)
public class HearthandhoardCustomInit {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "hearthandhoard");

    /**
     * The icon is a supplier, so BankFeature.BANK_VAULT_ITEM is looked up only when the tab needs
     * its icon, after items are registered.
     */
    public static final RegistryObject<CreativeModeTab> HEARTHANDHOARD_TAB = CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.hearthandhoard.main"))
            .m_257737_(() -> new ItemStack(BankFeature.BANK_VAULT_ITEM.get()))
            .m_257501_((parameters, output) -> {

            }).m_257652_());

    @SubscribeEvent
    public static void onConstruct(final FMLConstructModEvent event) {
        final IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // This must happen during construction, before the registry events fire, or the tab is
        // never registered.
        CREATIVE_MODE_TABS.register(bus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, HAHConfig.COMMON_CONFIG);

        // The nested lambda keeps the client-only class from being loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientConfigRegistry.register());
    }

    @SubscribeEvent
    public static void onCommonSetup(final FMLCommonSetupEvent event) {
        // Queued work runs on the main thread after the parallel setup phase, not alongside other
        // mods' setup.
        event.enqueueWork(() -> {
            HAHNetwork.registerPackets();
            PresetManager.loadPresets();
        });
    }
}
