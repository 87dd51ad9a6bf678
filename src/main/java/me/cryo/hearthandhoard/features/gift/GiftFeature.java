/*
 * Registers the wrapping paper and gift items through a deferred item register, and adds the paper
 * to the mod's creative tab. The register is attached to the mod event bus during mod
 * construction, which must happen before either RegistryObject is resolved with get().
 */
package me.cryo.hearthandhoard.features.gift;

import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * GiftFeature.java - Initialisation du module Gift (emballage de cadeaux mystère).
 * Structure : Wrapping Paper + Mystery Gift.
 */
@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD)
public class GiftFeature {

    public static final String MODID = "hearthandhoard";

    public static final DeferredRegister<net.minecraft.world.item.Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * Paper stacks to 64 while a gift stacks to 1, so each gift holds exactly one wrapped stack.
     */
    public static final RegistryObject<net.minecraft.world.item.Item> WRAPPING_PAPER = ITEMS.register("wrapping_paper",
            () -> new WrappingPaperItem(new net.minecraft.world.item.Item.Properties().m_41487_(64)));

    public static final RegistryObject<net.minecraft.world.item.Item> GIFT = ITEMS.register("gift",
            () -> new GiftItem(new net.minecraft.world.item.Item.Properties().m_41487_(1)));

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
    }

    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // Only the paper is listed in the tab; gifts come from wrapping.
        if (event.getTab() == me.cryo.hearthandhoard.init.HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(WRAPPING_PAPER.get());
        }
    }
}
