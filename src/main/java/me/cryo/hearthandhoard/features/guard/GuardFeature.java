/*
 * Registers the guard entity, its spawn egg, two wand items and the admin and dialogue menus
 * through deferred registers. It also sets the guard's base attributes and adds items to the
 * creative tab. A nested Forge-bus subscriber runs GuardSavedData's respawn scan from the server
 * tick. It also gives each monster joining a level a goal to target guards whose config allows
 * attacking monsters. The string lists name values for GuardConfig's model, mount, mob type and
 * voice fields, each starting with that field's default.
 */
package me.cryo.hearthandhoard.features.guard;

import java.util.Arrays;
import java.util.List;

import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Subscribed on the mod bus, so these handlers receive lifecycle events such as construction,
 * creative-tab building and attribute creation. Game events go through ServerEvents instead.
 */
@Mod.EventBusSubscriber(modid = GuardFeature.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class GuardFeature {
    public static final String MODID = "hearthandhoard";

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    /**
     * A RegistryObject only has a value after registration runs, so get() must not be called
     * earlier. GuardSavedData.tick uses GUARD when it spawns a guard.
     */
    public static final RegistryObject<EntityType<CustomGuardEntity>> GUARD = ENTITY_TYPES.register("custom_guard",
            () -> EntityType.Builder.m_20704_(CustomGuardEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f).m_20702_(10).m_20712_("custom_guard"));

    /**
     * The egg is given the GUARD handle itself, not its value, so the item can be built before the
     * entity type resolves.
     */
    public static final RegistryObject<Item> GUARD_SPAWN_EGG = ITEMS.register("custom_guard_spawn_egg",
            () -> new ForgeSpawnEggItem(GUARD, 0x555555, 0x880000, new Item.Properties()));
    public static final RegistryObject<Item> GUARD_WAND = ITEMS.register("guard_wand",
            () -> new GuardItems.GuardWandItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GUARD_PATROL_WAND = ITEMS.register("guard_patrol_wand",
            () -> new GuardItems.GuardPatrolWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<MenuType<GuardMenus.GuardAdminMenu>> GUARD_ADMIN_MENU = MENUS.register("guard_admin",
            () -> IForgeMenuType.create(GuardMenus.GuardAdminMenu::new));
    public static final RegistryObject<MenuType<GuardMenus.GuardDialogueMenu>> GUARD_DIALOGUE_MENU = MENUS.register("guard_dialogue",
            () -> IForgeMenuType.create(GuardMenus.GuardDialogueMenu::new));

    public static final List<String> MODELS = Arrays.asList("player", "zombie", "skeleton", "villager", "pillager", "wolf", "iron_golem", "enderman", "wither_skeleton", "allay", "goblin");
    public static final List<String> MOUNTS = Arrays.asList("none", "horse", "zombie_horse", "skeleton_horse", "wolf");
    public static final List<String> MOB_TYPES = Arrays.asList("undefined", "undead", "arthropod", "illager", "water");
    public static final List<String> VOICE_PACKS = Arrays.asList("human", "goblin", "stealer", "dwarf", "undead", "tauren", "gilnean", "worgen", "orc", "death_knight");

    @SubscribeEvent
    public static void onConstruct(FMLConstructModEvent event) {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // The three registers must be attached to the mod bus during construction, before the
        // registry events fire, or every RegistryObject above stays empty.
        ENTITY_TYPES.register(bus); ITEMS.register(bus); MENUS.register(bus);
    }

    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // Only the mod's own tab gets the three items, and every other tab is left unchanged.
        if (event.getTab() == HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()) {
            event.m_246326_(GUARD_SPAWN_EGG.get());
            event.m_246326_(GUARD_WAND.get());
            event.m_246326_(GUARD_PATROL_WAND.get());
        }
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Every guard entity starts from these base values. They equal GuardConfig's defaults for
        // maxHealth, attackDamage, movementSpeed, followRange and patrolSpeed (50, 5, 0.3, 32,
        // 1.0).
        event.put(GUARD.get(), PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 50.0D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 1.0D).m_22265_());
    }

    /**
     * A separate subscriber on the Forge bus for game-time events.
     */
    @Mod.EventBusSubscriber(modid = GuardFeature.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerEvents {
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Runs at the end phase of ticks whose counter is a multiple of 20, so the respawn
            // scan runs once every 20 ticks. A respawn can happen up to 20 ticks after deadUntil
            // passes.
            if (event.phase == TickEvent.Phase.END && event.getServer().m_129921_() % 20 == 0) {
                GuardData.GuardSavedData.get(event.getServer()).tick(event.getServer());
            }
        }

        @SubscribeEvent
        public static void onEntityJoin(EntityJoinLevelEvent event) {
            if (!event.getLevel().m_5776_() && event.getEntity() instanceof Monster monster) {
                // Added at priority 2 to the monster's target goals. The predicate filters the
                // candidates so that only guards qualify.
                monster.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(monster, CustomGuardEntity.class, 10, true, false, e -> {
                    if (e instanceof CustomGuardEntity guard) {
                        // getConfig creates a default entry for an unknown id, so the lookup
                        // itself always returns a config. A guard becomes a target only when its
                        // config has attackMonsters set.
                        GuardData.GuardConfig conf = GuardData.GuardSavedData.get(guard.m_20194_()).getConfig(guard.configId);
                        return conf != null && conf.attackMonsters;
                    }
                    // Rejects every entity that is not a guard, so this goal only adds guards as
                    // targets and leaves the monster's other targeting as it was.
                    return false;
                }));
            }
        }
    }
}
