// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import standin.ModRegistry;

public class ForgeRegistries {
    // Declared in the order the loader fills them (blocks before the items that place them).
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ModRegistry<>(null, null, standin.Sounds::vanilla);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ModRegistry<>(null, null, standin.Entities::vanillaEffects);
    public static final IForgeRegistry<Block> BLOCKS = new ModRegistry<>(null, "air", standin.Vanilla::blocks);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ModRegistry<>(null, "pig", standin.Entities::vanillaTypes);
    public static final IForgeRegistry<Item> ITEMS = new ModRegistry<>(null, "air", standin.Vanilla::items);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ModRegistry<>(null, null, null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ModRegistry<>(null, null, null);
}
