// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    final int maxStackSize;
    final int maxDamage;
    final Rarity rarity;
    @Nullable private final FoodProperties food;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.food = properties.food;
    }

    @Override public Item m_5456_() { return this; }

    public boolean m_41472_() { return food != null; }
    @Nullable public FoodProperties m_41473_() { return food; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Food use always starts here, while Minecraft first checks whether the player can eat and
        // fails if not.
        return food == null ? InteractionResultHolder.m_19098_(player.m_21120_(hand)) : ItemUtils.m_150959_(level, player, hand);
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    // Food: eating takes one from the stack (hunger itself is not modelled by the stand-in).
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (food != null && !(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    /**
     * Always 32 ticks for food; Minecraft gives fast food 16.
     */
    public int m_8105_(ItemStack stack) { return food == null ? 0 : 32; }
    public UseAnim m_6164_(ItemStack stack) { return food == null ? UseAnim.NONE : UseAnim.EAT; }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) { return false; }
    public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) { return false; }

    String descriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered" : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        FoodProperties food;

        public Properties m_41487_(int size) { maxStackSize = size; return this; }
        public Properties m_41489_(FoodProperties food) { this.food = food; return this; }

        Properties durability(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
        Properties rarity(Rarity r) { rarity = r; return this; }
    }
}
