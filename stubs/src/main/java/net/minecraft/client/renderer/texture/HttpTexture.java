// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.renderer.texture;

import java.io.File;
import net.minecraft.resources.ResourceLocation;

// No network here: the download never happens and the texture keeps showing its fallback.
public class HttpTexture extends AbstractTexture {
    public HttpTexture(File cacheFile, String url, ResourceLocation fallback, boolean legacySkin, Runnable onDownloaded) {}
}
