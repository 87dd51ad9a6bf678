// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    /**
     * The two colours are ignored in this stub; Forge tints the egg with them.
     */
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.type = type;
    }

    // Spawns the entity on the clicked face, centred on the block and finalized as a SPAWN_EGG spawn, and uses up one egg.
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        Entity entity = standin.Entities.spawn(type.get(), (net.minecraft.server.level.ServerLevel) level, pos);
        if (entity == null) return InteractionResult.FAIL;
        ctx.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
