/*
 * Declares the jukebox's block, item, block entity type and menu type, all under the id
 * tavern_jukebox in the hearthandhoard namespace. As a mod-bus subscriber, it attaches the four
 * DeferredRegisters to the mod event bus during mod construction, and it adds the item to the
 * mod's creative tab when tab contents are built. The other jukebox classes reach these objects
 * through the RegistryObject get calls. Those calls work only once the registers have run, which
 * is why they sit inside suppliers and methods rather than in static fields.
 */
package me.cryo.hearthandhoard.features.jukebox;

import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = TavernJukeboxFeature.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class TavernJukeboxFeature {
    public static final String MODID = "hearthandhoard";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    public static final RegistryObject<Block> JUKEBOX_BLOCK = BLOCKS.register("tavern_jukebox", JukeboxBlock::new);
    /**
     * The supplier defers JUKEBOX_BLOCK.get() until item registration, which runs after blocks are
     * registered.
     */
    public static final RegistryObject<Item> JUKEBOX_ITEM = ITEMS.register("tavern_jukebox", () -> new BlockItem(JUKEBOX_BLOCK.get(), new Item.Properties()));
    /**
     * The entity type is valid only on the jukebox block. JukeboxBlockEntity's constructor reads
     * this same object, so it must exist before any jukebox entity is created.
     */
    public static final RegistryObject<BlockEntityType<JukeboxBlockEntity>> JUKEBOX_BE = BLOCK_ENTITIES.register("tavern_jukebox", () -> BlockEntityType.Builder.m_155273_(JukeboxBlockEntity::new, JUKEBOX_BLOCK.get()).m_58966_(null));
    /**
     * The buffer constructor lets the client build JukeboxMenu from the position written when the
     * screen opens.
     */
    public static final RegistryObject<MenuType<JukeboxMenu>> JUKEBOX_MENU = MENUS.register("tavern_jukebox", () -> IForgeMenuType.create(JukeboxMenu::new));

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        // The registers must be attached during construction, before registry events fire, or the
        // four objects would never be filled.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
    }

    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // The jukebox item is added only to the mod's own tab, and other tabs are left alone.
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(JUKEBOX_ITEM.get());
        }
    }
}
