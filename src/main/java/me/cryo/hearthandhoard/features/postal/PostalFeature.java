/*
 * Registers the postal mailbox blocks, their block items, a letter item and the mailbox menu type
 * through deferred registers, and attaches those registers to the mod event bus when the mod is
 * constructed. The same mod-bus subscriber adds the three items to the mod's own creative tab.
 * Construction also registers the nested ServerEvents handler on the Forge event bus. There, a
 * joining player is sent a notify packet holding their inbox size, and the postal saved data is
 * ticked once at the end of each server tick.
 */
package me.cryo.hearthandhoard.features.postal;

import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = PostalFeature.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class PostalFeature {
    /**
     * MODID is the namespace for all three deferred registers and for the subscriber annotation,
     * so changing it changes every registry id created here.
     */
    public static final String MODID = "hearthandhoard";

    // --- Registries ---
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    // --- Objects ---
    public static final RegistryObject<Block> MAILBOX_BLOCK = BLOCKS.register("mailbox",
            () -> new PostalBlocks.MailboxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60978_(2.5f).m_60955_()));

    /**
     * The creative mailbox reuses MailboxBlock. It differs from the plain mailbox only in one
     * property call: this one takes -1.0F and 3600000.0F where the plain block takes 2.5f.
     */
    public static final RegistryObject<Block> CREATIVE_MAILBOX_BLOCK = BLOCKS.register("creative_mailbox",
            () -> new PostalBlocks.MailboxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(-1.0F, 3600000.0F).m_60955_()));

    /**
     * The block is fetched inside the supplier rather than at class load, so it is resolved only
     * when the item register fires, after blocks have been registered.
     */
    public static final RegistryObject<Item> MAILBOX_ITEM = ITEMS.register("mailbox",
            () -> new BlockItem(MAILBOX_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> CREATIVE_MAILBOX_ITEM = ITEMS.register("creative_mailbox",
            () -> new BlockItem(CREATIVE_MAILBOX_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> LETTER_ITEM = ITEMS.register("letter",
            () -> new PostalItems.LetterItem(new Item.Properties().m_41487_(1)));

    /**
     * IForgeMenuType.create wires in the buffer-reading constructor, so the client builds
     * MailboxMenu from the bytes the server sends.
     */
    public static final RegistryObject<MenuType<PostalMenus.MailboxMenu>> MAILBOX_MENU =
            MENUS.register("mailbox", () -> IForgeMenuType.create(PostalMenus.MailboxMenu::new));

    // --- Lifecycle ---

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        // The deferred registers must be attached here, during construction and before registry
        // events fire; otherwise every RegistryObject.get() call above would fail.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        MENUS.register(modBus);

        // Register Server Event Handler
        MinecraftForge.EVENT_BUS.register(ServerEvents.class);
    }

    /**
     * This fires once for every creative tab, and the identity check limits the additions to the
     * mod's own tab.
     */
    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(MAILBOX_ITEM.get());
            event.m_246326_(CREATIVE_MAILBOX_ITEM.get());
            event.m_246326_(LETTER_ITEM.get()); // Adds empty letter
        }
    }

    // --- Server Handlers ---

    public static class ServerEvents {
        @SubscribeEvent
        public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                // Only the size of this player's inbox is read, and only that number is sent, to
                // this one client.
                int count = PostalData.PostalSavedData.get(sp.m_284548_()).getInbox(sp.m_20148_()).size();
                HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new PostalPackets.S2CNotifyPacket(count));
            }
        }

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // The server tick event fires in both the START and END phases, and this check makes
            // the postal data tick once per server tick.
            if (event.phase == TickEvent.Phase.END) {
                PostalData.PostalSavedData.get(event.getServer().m_129783_()).tick(event.getServer());
            }
        }
    }
}
