// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity direct, causing;
    private final Set<TagKey<DamageType>> tags;

    // msgId names the kind of damage ("player", "mob", "arrow", "thrown", "generic", "outOfWorld"); tags are the damage-type tags it is in
    public DamageSource(String msgId, Entity direct, Entity causing, Set<TagKey<DamageType>> tags) {
        this.msgId = msgId;
        this.direct = direct;
        this.causing = causing;
        this.tags = tags;
    }

    public boolean m_269533_(TagKey<DamageType> tag) { return tags.contains(tag); }
    public Entity m_7639_() { return causing; }

    @Override public String toString() { return "DamageSource(" + msgId + (direct != null ? ", by " + direct.m_20148_() : "") + ")"; }
}
