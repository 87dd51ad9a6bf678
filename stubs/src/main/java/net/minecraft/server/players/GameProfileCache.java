// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class GameProfileCache {
    private final Map<String, GameProfile> byLowerName;

    public GameProfileCache(Map<String, GameProfile> byLowerName) { this.byLowerName = byLowerName; }

    public Optional<GameProfile> m_10996_(String name) {
        // Only names already in the map are found; the game's cache can also look a name up
        // online.
        return Optional.ofNullable(byLowerName.get(name.toLowerCase(Locale.ROOT)));
    }
}
