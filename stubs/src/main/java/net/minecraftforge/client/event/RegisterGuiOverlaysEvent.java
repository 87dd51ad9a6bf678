// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    // Overlays are kept in standin.Client.OVERLAYS, drawn in registration order.
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        // The overlay named by other is ignored here; Forge draws the new overlay right above it.
        standin.Client.OVERLAYS.put(id, overlay);
    }
}
