// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectInstance {
    static {
        standin.Entities.effectOf = i -> i.effect;
        // Counts down only; the effect's per-tick work never runs, and -1 is not endless as in the
        // game.
        standin.Entities.effectTick = i -> --i.duration > 0;
        standin.Entities.effectUpdate = MobEffectInstance::update;
        standin.Entities.effectStart = (e, i) -> i.effect.addModifiers(e, i.amplifier);
        standin.Entities.effectEnd = (e, i) -> i.effect.removeModifiers(e);
        standin.Entities.effectSave = MobEffectInstance::save;
        standin.Entities.effectLoad = MobEffectInstance::load;
    }

    private final MobEffect effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    // a stronger level replaces this one, the same level only lengthens it; true if anything changed
    private boolean update(MobEffectInstance other) {
        boolean changed = false;
        // Unlike the game, a stronger but shorter effect keeps no hidden weaker one to resume, and
        // visible or showIcon change only with a level or ambient change.
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        }
        if (changed || ambient && !other.ambient) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    // null for an effect that is not registered
    private CompoundTag save() {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (key == null) return null;
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", key.toString());
        tag.m_128405_("Duration", duration);
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    private static MobEffectInstance load(CompoundTag tag) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(tag.m_128461_("Id")));
        return effect == null ? null : new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128445_("Amplifier"),
                tag.m_128471_("Ambient"), tag.m_128471_("ShowParticles"), tag.m_128471_("ShowIcon"));
    }

    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", " + duration; }
}
