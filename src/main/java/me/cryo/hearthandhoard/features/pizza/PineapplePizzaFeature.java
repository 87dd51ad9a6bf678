/*
 * Registers the pineapple pizza item and a harmful effect through deferred registers attached to
 * the mod bus at construction, and adds the pizza to the mod's creative tab. The effect carries
 * one multiply-total attribute modifier whose amount comes from config rather than from the fixed
 * value given at registration.
 */
package me.cryo.hearthandhoard.features.pizza;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = PineapplePizzaFeature.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class PineapplePizzaFeature {

    public static final String MODID = "hearthandhoard";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);

    /**
     * The override ignores the amplifier and the -0.05 below, returning the negated config
     * percentage; e.g. a setting of 0.25 gives -0.25, which under MULTIPLY_TOTAL scales the
     * attribute by 0.75.
     */
    public static final RegistryObject<MobEffect> ABOMINATION_EFFECT = EFFECTS.register("pineapple_abomination", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xE5D122) {
                @Override
                public double m_7048_(int amplifier, AttributeModifier modifier) {
                    return -HAHConfig.PIZZA_PENALTY_PERCENT.get();
                }
            }.m_19472_(Attributes.f_22276_, "B551D30E-2F38-4F5A-8E4B-1B57A221E745", -0.05d, AttributeModifier.Operation.MULTIPLY_TOTAL)
    );

    public static final RegistryObject<Item> PINEAPPLE_PIZZA = ITEMS.register("pineapple_pizza", PineapplePizzaItem::new);

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        // Both registers must be attached before registry events fire, otherwise
        // PINEAPPLE_PIZZA.get() and ABOMINATION_EFFECT.get() would throw.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        EFFECTS.register(bus);
    }

    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // Only the mod's own tab receives the pizza; every other tab is left alone.
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(PINEAPPLE_PIZZA.get());
        }
    }
}
