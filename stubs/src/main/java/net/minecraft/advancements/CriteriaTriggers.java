// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.advancements;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class CriteriaTriggers {
    public static final ConsumeItemTrigger f_10592_ = new ConsumeItemTrigger();

    // The stand-in has no advancements, so no criterion ever listens to a trigger.
    public static class ConsumeItemTrigger {
        public void m_23682_(ServerPlayer player, ItemStack stack) {
        }
    }
}
