// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>((id, inv, buf) -> new ChestMenu(MenuType.f_39959_, id, inv, new SimpleContainer(27), 3));
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>((id, inv, buf) -> new ChestMenu(MenuType.f_39962_, id, inv, new SimpleContainer(54), 6));

    @FunctionalInterface
    public interface Factory<T extends AbstractContainerMenu> {
        T create(int id, Inventory inv, FriendlyByteBuf buf);
    }

    private final Factory<T> factory;

    public MenuType(Factory<T> factory) { this.factory = factory; }

    // Builds the client-side menu from the extra data the server wrote (null for vanilla types).
    public T create(int id, Inventory inv, FriendlyByteBuf buf) { return factory.create(id, inv, buf); }
}
