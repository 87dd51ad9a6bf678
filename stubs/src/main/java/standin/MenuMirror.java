// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.inventory.AbstractContainerMenu;

// Links a server menu to its client copy (one JVM); broadcastChanges copies slots and the carried stack across.
public final class MenuMirror {
    private static final Map<AbstractContainerMenu, AbstractContainerMenu> LINKS = new WeakHashMap<>();

    private MenuMirror() {}

    public static void link(AbstractContainerMenu server, AbstractContainerMenu client) {
        LINKS.put(server, client);
        sync(server);
    }

    public static void sync(AbstractContainerMenu server) {
        AbstractContainerMenu client = LINKS.get(server);
        if (client == null) return;
        int n = Math.min(server.f_38839_.size(), client.f_38839_.size());
        for (int i = 0; i < n; i++) {
            if (client.f_38839_.get(i).f_40218_ == server.f_38839_.get(i).f_40218_) continue;
            client.f_38839_.get(i).m_5852_(server.f_38839_.get(i).m_7993_().m_41777_());
        }
        client.m_142503_(server.m_142621_().m_41777_());
    }
}
