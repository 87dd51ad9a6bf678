/*
 * Registers the vendor entity type, its spawn egg and the admin and player menu types through
 * deferred registers that are attached to the mod bus at construction. It also puts a server tick
 * handler on the Forge bus. Mod-bus handlers add the egg to the mod's creative tab and give the
 * vendor its attributes. MODELS and VOICE_PACKS list model names and voice preset names. At the
 * end of every server tick, the tick handler calls VendorSavedData.tick.
 */
package me.cryo.hearthandhoard.features.vendor;

import java.util.Arrays;
import java.util.List;

import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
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

@Mod.EventBusSubscriber(modid = VendorFeature.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class VendorFeature {
    public static final String MODID = "hearthandhoard";
    /**
     * These registers hold only suppliers. Nothing is created until onConstruct attaches them to
     * the mod bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    /**
     * A CREATURE-category entity sized 0.6 by 1.95, with the value 10 passed to m_20702_.
     */
    public static final RegistryObject<EntityType<VendorEntities.CustomVendorEntity>> VENDOR =
            ENTITY_TYPES.register("custom_vendor", () -> EntityType.Builder.m_20704_(VendorEntities.CustomVendorEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f).m_20702_(10).m_20712_("custom_vendor"));

    /**
     * The egg takes the RegistryObject rather than the type, so the entity type is resolved later.
     * Its colours are 0x444444 (base) and 0xDAA520 (spots).
     */
    public static final RegistryObject<Item> VENDOR_SPAWN_EGG =
            ITEMS.register("custom_vendor_spawn_egg", () -> new ForgeSpawnEggItem(VENDOR, 0x444444, 0xDAA520, new Item.Properties()));

    /**
     * IForgeMenuType.create lets the client build each menu with its FriendlyByteBuf constructor.
     * That constructor must read exactly what the entity's openScreen call writes.
     */
    public static final RegistryObject<MenuType<VendorMenus.VendorAdminMenu>> VENDOR_ADMIN_MENU =
            MENUS.register("vendor_admin", () -> IForgeMenuType.create(VendorMenus.VendorAdminMenu::new));

    public static final RegistryObject<MenuType<VendorMenus.VendorPlayerMenu>> VENDOR_PLAYER_MENU =
            MENUS.register("vendor_player", () -> IForgeMenuType.create(VendorMenus.VendorPlayerMenu::new));

    public static final List<String> MODELS = Arrays.asList("player", "zombie", "skeleton", "villager", "pillager", "goblin");

    /**
     * Every name here has a case in getVendorSound, with "human" as the default. A new name added
     * without a matching case would play the human sounds.
     */
    public static final List<String> VOICE_PACKS = Arrays.asList(
            "human", "dwarf", "undead", "tauren", "gilnean", "worgen", "orc", "death_knight"
    );

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        // The three registers are attached here, during mod construction, so their entries are in
        // place when registry events fire.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        // The tick handler goes on the Forge bus rather than the mod bus because TickEvent is
        // posted there.
        MinecraftForge.EVENT_BUS.register(VendorServerEvents.class);
    }

    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(VENDOR_SPAWN_EGG.get());
        }
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Starts from PathfinderMob's base attribute set and overrides three attributes with
        // 100.0, 0.0 and 1.0.
        event.put(VENDOR.get(), PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.0).m_22268_(Attributes.f_22278_, 1.0).m_22265_());
    }

    public static class VendorServerEvents {
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Filtering on the END phase makes the saved data tick once per server tick, after
            // that tick's other work.
            if (event.phase == TickEvent.Phase.END) {
                VendorData.VendorSavedData.get(event.getServer()).tick(event.getServer());
            }
        }
    }
}
