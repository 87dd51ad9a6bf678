// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

// The vanilla sounds of SoundEvents, keyed by their path under "minecraft:".
public final class Sounds {
    private Sounds() {}

    public static Map<String, SoundEvent> vanilla() {
        Map<String, SoundEvent> map = new LinkedHashMap<>();
        try {
            for (Field f : SoundEvents.class.getFields()) {
                SoundEvent e = (SoundEvent) f.get(null);
                map.put(e.m_11660_().m_135815_(), e);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return Collections.unmodifiableMap(map);
    }
}
