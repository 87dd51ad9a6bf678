// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Team;

// The scoreboard's teams, as the /team command would set them: an entity is on at most one team, known by name.
public final class Teams {
    private static final Map<Entity, Team> TEAMS = new WeakHashMap<>();

    private Teams() {}

    public static void join(Entity entity, String name) {
        TEAMS.put(entity, new Team() {
            @Override public String m_5758_() { return name; }
        });
    }

    public static Team of(Entity entity) { return TEAMS.get(entity); }
}
