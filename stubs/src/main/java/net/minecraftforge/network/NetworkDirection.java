// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.SERVER), PLAY_TO_CLIENT(LogicalSide.CLIENT);

    private final LogicalSide receptionSide;

    NetworkDirection(LogicalSide side) { receptionSide = side; }

    public LogicalSide getReceptionSide() { return receptionSide; }
}
