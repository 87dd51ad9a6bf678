// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

public class FMLConstructModEvent extends ParallelDispatchEvent {
    public FMLConstructModEvent(List<Runnable> work) { super(work); }
}
