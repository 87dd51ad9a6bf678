// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    final class Default implements TooltipFlag {
        /**
         * Both are stateless here, while in Minecraft one of them reports advanced tooltips.
         */
        public static final Default f_256752_ = new Default();
        public static final Default f_256730_ = new Default();

        private Default() {}
    }
}
