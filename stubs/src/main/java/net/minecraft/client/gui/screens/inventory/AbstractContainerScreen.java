// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97729_, f_97731_;
    protected int f_97735_, f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T m_6262_() { return f_97732_; }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_86600_() { m_181908_(); }

    protected void m_181908_() {}

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        m_7286_(gfx, partialTick, mouseX, mouseY);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        m_280003_(gfx, mouseX, mouseY);
    }

    protected abstract void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}

    protected void m_280072_(GuiGraphics gfx, int mouseX, int mouseY) {}

    // A click that no widget takes goes to the slot under the mouse (quick-move while shift is held).
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Drag-splitting, double-click collecting and throwing by clicking outside the window are
        // not done here; a click that misses every slot just returns false.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (Slot s : f_97732_.f_38839_) {
            int sx = f_97735_ + s.f_40220_, sy = f_97736_ + s.f_40221_;
            if (s.m_6659_() && mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17) {
                m_6597_(s, f_97732_.f_38839_.indexOf(s), button, standin.Client.shiftDown ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }

    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        standin.Client.slotClicked(f_97732_, slot == null ? slotId : f_97732_.f_38839_.indexOf(slot), button, type);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        if (!f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return false;
        m_7379_();
        return true;
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
