// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server.level;

public class TicketType<T> {
    public static final TicketType<Integer> f_9448_ = new TicketType<>("post_teleport");
    private final String name;

    private TicketType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
