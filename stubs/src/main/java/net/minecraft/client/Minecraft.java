// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client;

import java.io.File;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;

// The one client in this JVM; standin.Client sets its player and level when the first player joins.
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // GUI size of the default 854x480 window at GUI scale 1.
    private static final int GUI_WIDTH = 854, GUI_HEIGHT = 480;

    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public File f_91069_; // set to the world folder when the player joins
    public Level f_91073_;
    public LocalPlayer f_91074_;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }

    /**
     * Unlike Minecraft, the old screen gets no removal call and null stays null.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /**
     * Never paused here, unlike Minecraft.
     */
    public boolean m_91104_() { return false; }

    public SoundManager m_91106_() { return soundManager; }

    public MusicManager m_91397_() { return musicManager; }

    public TextureManager m_91097_() { return textureManager; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public ItemRenderer m_91291_() { return itemRenderer; }
}
