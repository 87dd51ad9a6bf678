/*
 * Declares the mod's deferred registers for items and mob effects, adds the two effects and the
 * elixir item to them, and attaches both registers to the mod event bus during mod construction.
 * The RegistryObject fields are read elsewhere with get(), which relies on the registers having
 * been attached in onConstruct first. buildContents then places the elixir in the mod's own
 * creative tab.
 */
package me.cryo.hearthandhoard.features.elixir;

import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Bus MOD is needed because FMLConstructModEvent and BuildCreativeModeTabContentsEvent are both
 * posted on the mod event bus.
 */
@Mod.EventBusSubscriber(modid = ElixirFeature.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ElixirFeature {
    /**
     * Shared namespace for both registers and for the subscriber annotations in this package.
     */
    public static final String MODID = "hearthandhoard";
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);

    /**
     * Both effects are plain CustomMobEffect instances with no behaviour of their own; what they
     * do comes from code that checks whether an entity has them.
     */
    public static final RegistryObject<MobEffect> SKELETON_MORPH =
            EFFECTS.register("skeleton_morph", () -> new CustomMobEffect(MobEffectCategory.NEUTRAL, 0xE5E5E5));

    public static final RegistryObject<MobEffect> SHRINK =
            EFFECTS.register("shrink", () -> new CustomMobEffect(MobEffectCategory.NEUTRAL, 0xAA00FF));

    /**
     * The supplier runs only when the registry fires, so the item is built then rather than at
     * class load.
     */
    public static final RegistryObject<Item> DOPPELFOGGER_ELIXIR =
            ITEMS.register("elixir_doppelfogger", () ->
                    new DoppelfoggerElixirItem(new Item.Properties().m_41487_(1)));

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        // Both registers must be attached before the registry events fire, and mod construction
        // happens early enough for that.
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        EFFECTS.register(bus);
    }

    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // Tab match is by identity, so the elixir appears only in the mod's own tab.
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(DOPPELFOGGER_ELIXIR.get());
        }
    }
}
