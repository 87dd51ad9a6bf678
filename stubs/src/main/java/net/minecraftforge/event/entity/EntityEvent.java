// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;

public class EntityEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    public static class Size extends EntityEvent {
        private final Pose pose;
        private EntityDimensions newSize;
        private float newEyeHeight;

        /**
         * Unlike Forge, oldSize and oldEyeHeight are dropped here.
         */
        public Size(Entity entity, Pose pose, EntityDimensions oldSize, EntityDimensions newSize, float oldEyeHeight, float newEyeHeight) {
            super(entity);
            this.pose = pose;
            this.newSize = newSize;
            this.newEyeHeight = newEyeHeight;
        }

        // With updateEyeHeight the eye moves to where the entity keeps it for that size.
        public void setNewSize(EntityDimensions size, boolean updateEyeHeight) {
            newSize = size;
            if (updateEyeHeight) newEyeHeight = standin.Entities.eyeHeight(getEntity(), pose, size);
        }

        public void setNewEyeHeight(float eyeHeight) { newEyeHeight = eyeHeight; }

        public EntityDimensions getNewSize() { return newSize; }

        public float getNewEyeHeight() { return newEyeHeight; }
    }
}
