/*
 * Registers the auction house's entity type, spawn egg and menu type, and gives the auctioneer its
 * attributes. The deferred registers are attached to the mod event bus while the mod is
 * constructed, and the spawn egg is added to the mod's creative tab. A nested subscriber on the
 * game event bus runs AHSavedData.tick once per server tick, which returns expired listings to
 * their sellers.
 */
package me.cryo.hearthandhoard.features.ah;

import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD)
public class AHFeature {
    public static final String MODID = "hearthandhoard";

    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    /**
     * A creature-category entity with a hitbox 0.6 wide and 1.95 tall.
     */
    public static final RegistryObject<EntityType<AHEntities.AuctioneerEntity>> AUCTIONEER = ENTITIES.register("auctioneer",
            () -> EntityType.Builder.m_20704_(AHEntities.AuctioneerEntity::new, MobCategory.CREATURE).m_20699_(0.6f, 1.95f).m_20712_("auctioneer"));

    /**
     * The two colour values are the egg's base and spot colours.
     */
    public static final RegistryObject<Item> AUCTIONEER_SPAWN_EGG = ITEMS.register("auctioneer_spawn_egg",
            () -> new ForgeSpawnEggItem(AUCTIONEER, 0xAA0000, 0xFFD700, new Item.Properties()));

    /**
     * The Forge menu type hands the opening packet's buffer to the three-argument constructor,
     * which ignores it.
     */
    public static final RegistryObject<MenuType<AHMenus.AHMenu>> AH_MENU = MENUS.register("auction_house",
            () -> IForgeMenuType.create(AHMenus.AHMenu::new));

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        // Attaching the registers during construction puts them on the bus before the registry
        // events they need are fired.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(bus); ITEMS.register(bus); MENUS.register(bus);
    }

    @SubscribeEvent public static void registerAttributes(EntityAttributeCreationEvent event) {
        // 100 max health, zero movement speed so it stays put, and full knockback resistance.
        event.put(AUCTIONEER.get(), PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.0).m_22268_(Attributes.f_22278_, 1.0).m_22265_());
    }

    @SubscribeEvent public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // Only the mod's own tab receives the egg.
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) event.m_246326_(AUCTIONEER_SPAWN_EGG.get());
    }

    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerEvents {
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Server tick events fire at both the start and the end of a tick, so filtering on END
            // runs the auction tick once per tick.
            if (event.phase == TickEvent.Phase.END) AHData.AHSavedData.get(event.getServer()).tick(event.getServer());
        }
    }
}
