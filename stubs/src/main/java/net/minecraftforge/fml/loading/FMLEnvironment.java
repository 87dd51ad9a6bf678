// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Fixed to CLIENT here; Forge sets it at launch, DEDICATED_SERVER on dedicated servers.
 */
public class FMLEnvironment {
    // One JVM holds the server and its client, as in single-player.
    public static final Dist dist = Dist.CLIENT;
}
