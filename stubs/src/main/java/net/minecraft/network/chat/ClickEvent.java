// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
    final Action action;
    final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    public enum Action { RUN_COMMAND }
}
