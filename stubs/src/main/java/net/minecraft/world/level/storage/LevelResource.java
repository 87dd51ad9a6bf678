// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78176_ = new LevelResource("playerdata");
    private final String id;

    private LevelResource(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
