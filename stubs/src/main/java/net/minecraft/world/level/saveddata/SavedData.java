// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // the host keeps the dirty marks and writes the marked data at autosave and on stop
    public void m_77762_() { standin.Server.dirty(this); }
}
