// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

public class RecordItem extends Item {
    private final Supplier<SoundEvent> sound;

    RecordItem(Supplier<SoundEvent> sound, Properties properties) { super(properties); this.sound = sound; }

    public SoundEvent m_43051_() { return sound.get(); }
}
