/*
 * Registers the trade menu type through a deferred register and attaches that register to the mod
 * event bus when the mod is constructed.
 */
package me.cryo.hearthandhoard.features.trade;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TradeFeature {
    public static final String MODID = "hearthandhoard";

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    /**
     * IForgeMenuType.create uses the TradeMenu constructor that takes a byte buffer, so the client
     * rebuilds the menu from the extra data the server writes when opening it.
     */
    public static final RegistryObject<MenuType<TradeMenu>> TRADE_MENU = MENUS.register("trade", () -> IForgeMenuType.create(TradeMenu::new));

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Without this call the TRADE_MENU entry is never registered, and its get() cannot be used
        // by the menus.
        MENUS.register(bus);
    }
}
