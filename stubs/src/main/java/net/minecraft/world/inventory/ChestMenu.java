// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    /**
     * Unlike the game's ChestMenu, this neither checks that the container is large enough for the
     * rows nor calls its startOpen.
     */
    public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) {
        super(type, id);
        this.container = container; this.rows = rows;
        for (int r = 0; r < rows; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(container, c + r * 9, 8 + c * 18, 18 + r * 18));
        int y = (rows - 4) * 18;
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + y));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 161 + y));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        int n = rows * 9;
        return quickMove(index, stack -> index < n ? m_38903_(stack, n, f_38839_.size(), true) : m_38903_(stack, 0, n, false));
    }

    @Override public boolean m_6875_(Player player) { return container.m_6542_(player); }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        container.m_5785_(player);
    }
}
