// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// The player's own menu. No crafting grid here: slots 0-3 armour (head to feet), 4-30 main, 31-39 hotbar, 40 offhand.
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation f_39693_ = new ResourceLocation("item/empty_armor_slot_helmet");
    public static final ResourceLocation f_39694_ = new ResourceLocation("item/empty_armor_slot_chestplate");
    public static final ResourceLocation f_39695_ = new ResourceLocation("item/empty_armor_slot_leggings");
    public static final ResourceLocation f_39696_ = new ResourceLocation("item/empty_armor_slot_boots");
    public static final ResourceLocation f_39697_ = new ResourceLocation("item/empty_armor_slot_shield");

    public InventoryMenu(Inventory inv) {
        super(null, 0);
        // These armour slots are plain Slots that take any item in any count, while the game's
        // armour slots accept only matching equipment, one at a time, and show an empty-slot icon.
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inv, 39 - i, 8, 8 + i * 18));
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 142));
        m_38897_(new Slot(inv, 40, 77, 62));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(index, stack -> index >= 4 && index < 31 ? m_38903_(stack, 31, 40, false)
                : index >= 31 && index < 40 ? m_38903_(stack, 4, 31, false)
                : m_38903_(stack, 4, 40, false));
    }

    @Override public boolean m_6875_(Player player) { return true; }
}
