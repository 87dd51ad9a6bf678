// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

// Accepts every drawing call and draws nothing.
public class GuiGraphics {
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public void m_280637_(int x, int y, int w, int h, int color) {}

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {}

    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) {}

    public void m_280480_(ItemStack stack, int x, int y) {}

    public void m_280370_(Font font, ItemStack stack, int x, int y) {}

    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {}

    public void m_280488_(Font font, String text, int x, int y, int color) {}

    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {}

    public void m_280430_(Font font, Component text, int x, int y, int color) {}

    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {}

    public void m_280653_(Font font, Component text, int x, int y, int color) {}

    public void m_280137_(Font font, String text, int x, int y, int color) {}

    public void m_280153_(Font font, ItemStack stack, int x, int y) {}

    public void m_280557_(Font font, Component text, int x, int y) {}

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {}
}
