// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new standin.Bus();
}
