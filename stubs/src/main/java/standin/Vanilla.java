// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

// The vanilla items and blocks the mod names (by field or by id), keyed by their path under "minecraft:".
public final class Vanilla {
    private static final Map<String, Item> ITEMS = new LinkedHashMap<>();
    private static final Map<String, Block> BLOCKS = new LinkedHashMap<>();

    private Vanilla() {}

    public static <T extends Item> T item(String id, T item) { ITEMS.put(id, item); return item; }
    public static <T extends Block> T block(String id, T block) { BLOCKS.put(id, block); return block; }

    public static Map<String, Item> items() { Objects.requireNonNull(Items.f_41852_); return Collections.unmodifiableMap(ITEMS); }
    public static Map<String, Block> blocks() { Objects.requireNonNull(Blocks.f_50016_); return Collections.unmodifiableMap(BLOCKS); }
}
