// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

import static standin.Vanilla.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.food.FoodProperties;
import standin.Vanilla;

public class Items {
    public static final Item f_41852_ = item("air", new Item(new Item.Properties()));
    public static final Item f_42412_ = item("arrow", new Item(new Item.Properties()));
    public static final Item f_42427_ = item("stone_pickaxe", new PickaxeItem(new Item.Properties().durability(131)));
    public static final Item f_42428_ = item("stone_axe", new AxeItem(new Item.Properties().durability(131)));
    public static final Item f_42516_ = item("paper", new Item(new Item.Properties()));
    public static final Item f_42582_ = item("cooked_chicken", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.6F).m_38767_())));
    public static final Item f_42590_ = item("glass_bottle", new Item(new Item.Properties()));
    public static final Item f_42740_ = item("shield", new Item(new Item.Properties().durability(336)));

    static {
        // Named only by id in the mod (coin fallbacks, vendor presets, blacklist examples, guard weapons).
        for (String id : new String[] {"gold_nugget", "gold_ingot", "emerald", "iron_ingot"}) item(id, new Item(new Item.Properties()));
        for (String id : new String[] {"gold_block", "stone", "dirt", "cobblestone", "torch"}) item(id, new BlockItem(Vanilla.blocks().get(id), new Item.Properties()));
        item("apple", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.3F).m_38767_())));
        item("bread", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_())));
        item("elytra", new Item(new Item.Properties().durability(432).rarity(Rarity.UNCOMMON)));
        item("bow", new BowItem(new Item.Properties().durability(384)));
        item("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
        // Shulker boxes are plain items here, while in Minecraft they are block items that place
        // the box.
        for (String colour : new String[] {"", "white_", "orange_", "magenta_", "light_blue_", "yellow_", "lime_", "pink_", "gray_",
                "light_gray_", "cyan_", "purple_", "blue_", "brown_", "green_", "red_", "black_"}) // the gift blacklist's defaults
            item(colour + "shulker_box", new Item(new Item.Properties().m_41487_(1)));
        for (String disc : new String[] {"13", "cat", "blocks"}) { // music discs, each with its record's sound
            SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "music_disc." + disc));
            // Discs get common rarity here, while Minecraft's music discs are rare.
            item("music_disc_" + disc, new RecordItem(() -> sound, new Item.Properties().m_41487_(1)));
        }
    }
}
