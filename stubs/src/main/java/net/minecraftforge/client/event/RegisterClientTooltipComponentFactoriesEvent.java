// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.function.Function;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public class RegisterClientTooltipComponentFactoriesEvent extends net.minecraftforge.eventbus.api.Event {
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        standin.Client.TOOLTIP_FACTORIES.put(type, factory);
    }
}
