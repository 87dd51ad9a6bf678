// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean m_203656_(TagKey<T> tag);
}
