// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public void setCanceled(boolean cancel) { canceled = cancel; }

    public boolean isCanceled() { return canceled; }
}
