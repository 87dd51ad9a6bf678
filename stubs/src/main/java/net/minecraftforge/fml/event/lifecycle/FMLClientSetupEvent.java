// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(List<Runnable> work) { super(work); }
}
