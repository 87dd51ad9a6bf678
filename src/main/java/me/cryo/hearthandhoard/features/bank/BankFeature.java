/*
 * Registers the bank feature's blocks, items, banker entity type and menu types through deferred
 * registers, and attaches those registers to the mod event bus when the mod is constructed. It
 * also adds the feature's items to the mod's creative tab and gives the banker its attributes.
 * Other bank classes look up these registry objects: BankMenu and CreativeBankMenu pass their menu
 * types to the superclass constructor, so they work only after registration has run.
 */
package me.cryo.hearthandhoard.features.bank;

import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = BankFeature.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class BankFeature {
    /**
     * Used by the subscriber annotation and by every deferred register below.
     */
    public static final String MODID = "hearthandhoard";

    /* --- Registry --- */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    /* --- Blocks & Items --- */
    public static final RegistryObject<Block> BANK_VAULT = BLOCKS.register("bank_vault", () -> new BankBlocks.BankBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60978_(2.5F).m_60918_(SoundType.f_56743_).m_60955_()));
    /**
     * A destroy time of -1 makes the creative vault unbreakable by mining, and the large second
     * value gives it very high explosion resistance.
     */
    public static final RegistryObject<Block> CREATIVE_BANK_VAULT = BLOCKS.register("creative_bank_vault", () -> new BankBlocks.BankBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(-1.0F, 3600000.0F).m_60918_(SoundType.f_56743_).m_60955_()));
    /**
     * Block items reuse the block ids; their suppliers call get() on the block, which works
     * because blocks register before items.
     */
    public static final RegistryObject<Item> BANK_VAULT_ITEM = ITEMS.register("bank_vault", () -> new BlockItem(BANK_VAULT.get(), new Item.Properties()));
    public static final RegistryObject<Item> CREATIVE_BANK_VAULT_ITEM = ITEMS.register("creative_bank_vault", () -> new BlockItem(CREATIVE_BANK_VAULT.get(), new Item.Properties()));

    /**
     * Hitbox 0.6 wide and 1.95 tall; the string given to the builder names the built type.
     */
    public static final RegistryObject<EntityType<BankEntities.BankerEntity>> BANKER = ENTITIES.register("banker", () -> EntityType.Builder.m_20704_(BankEntities.BankerEntity::new, MobCategory.CREATURE).m_20699_(0.6f, 1.95f).m_20712_("banker"));
    /**
     * The egg takes the registry object, a supplier, so the entity type is resolved later; the two
     * numbers are the egg's base and spot colors.
     */
    public static final RegistryObject<Item> BANKER_SPAWN_EGG = ITEMS.register("banker_spawn_egg", () -> new ForgeSpawnEggItem(BANKER, 0xFFD700, 0x000000, new Item.Properties()));

    /**
     * The factory uses BankMenu's buffer constructor, so on the client the menu is built from the
     * data written when the screen was opened.
     */
    public static final RegistryObject<MenuType<BankMenus.BankMenu>> BANK_MENU = MENUS.register("bank_vault", () -> IForgeMenuType.create(BankMenus.BankMenu::new));
    /**
     * The creative menu ignores the extra buffer data.
     */
    public static final RegistryObject<MenuType<BankMenus.CreativeBankMenu>> CREATIVE_BANK_MENU = MENUS.register("creative_bank", () -> IForgeMenuType.create((windowId, inv, data) -> new BankMenus.CreativeBankMenu(windowId, inv)));

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        // Each register must be attached to the mod bus for its entries to be created; one left
        // out here would leave its registry objects empty, and their get() calls would fail.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modEventBus); 
        ITEMS.register(modEventBus); 
        MENUS.register(modEventBus); 
        ENTITIES.register(modEventBus);
    }

    /* --- Creative Tab Additions --- */
    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // Only the mod's own tab receives these three items, in this order.
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(BANK_VAULT_ITEM.get());
            event.m_246326_(CREATIVE_BANK_VAULT_ITEM.get());
            event.m_246326_(BANKER_SPAWN_EGG.get());
        }
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Health 100, movement speed 0 so the banker's goal cannot walk it anywhere, and knockback
        // resistance 1 so hits do not shove it.
        event.put(BANKER.get(), PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 100.0D).m_22268_(Attributes.f_22279_, 0.0D).m_22268_(Attributes.f_22278_, 1.0D).m_22265_());
    }
}
