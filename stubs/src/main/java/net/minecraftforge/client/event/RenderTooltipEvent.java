// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.client.event;

import com.mojang.datafixers.util.Either;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public abstract class RenderTooltipEvent extends net.minecraftforge.eventbus.api.Event {
    private final ItemStack stack;

    protected RenderTooltipEvent(ItemStack stack) { this.stack = stack; }

    public ItemStack getItemStack() { return stack; }

    /**
     * Forge's event also exposes screen size and max width and can be cancelled.
     */
    public static class GatherComponents extends RenderTooltipEvent {
        private final List<Either<FormattedText, TooltipComponent>> elements;

        public GatherComponents(ItemStack stack, List<Either<FormattedText, TooltipComponent>> elements) {
            super(stack);
            this.elements = elements;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() { return elements; }
    }
}
