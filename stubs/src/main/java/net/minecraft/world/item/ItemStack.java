// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    // Unknown or malformed ids give the empty stack.
    public static ItemStack m_41712_(CompoundTag tag) {
        Item item;
        try {
            item = tag.m_128441_("id") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id"))) : null;
        } catch (RuntimeException e) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
        if (tag.m_128441_("tag")) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_41620_(int n) {
        if (m_41619_()) return f_41583_;
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128431_().isEmpty(); }
    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    /**
     * Only stores the tag, while Minecraft also rewrites the damage value of a damageable item.
     */
    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }

    public int m_41741_() { return m_41720_().maxStackSize; }
    public boolean m_41753_() { return m_41741_() > 1 && !(m_41763_() && m_41768_()); }

    public boolean m_41763_() { return !m_41619_() && item.maxDamage > 0 && (tag == null || !tag.m_128471_("Unbreakable")); }
    public int m_41776_() { return m_41720_().maxDamage; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    public boolean m_41793_() { return !m_41785_().isEmpty(); }
    public ListTag m_41785_() { return tag != null && tag.m_128441_("Enchantments") ? tag.m_128437_("Enchantments", 10) : new ListTag(); }

    public Rarity m_41791_() {
        Rarity r = m_41720_().rarity;
        // An enchanted rare item stays rare here, while Minecraft raises it to epic.
        return m_41793_() && r.ordinal() < Rarity.RARE.ordinal() ? Rarity.RARE : r;
    }

    public String m_41778_() { return m_41720_().descriptionId(); }

    // A custom name lives in tag.display.Name as JSON text: a plain string or an object with "text" or "translate".
    public Component m_41786_() {
        if (tag != null && tag.m_128441_("display") && tag.m_128469_("display").m_128441_("Name")) {
            try {
                // Other JSON text, such as arrays, falls back to the item's name here, while
                // Minecraft reads full text components and removes a Name it cannot read.
                JsonElement json = JsonParser.parseString(tag.m_128469_("display").m_128461_("Name"));
                if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
                JsonObject o = json.getAsJsonObject();
                if (o.has("text")) return Component.m_237113_(o.get("text").getAsString());
                if (o.has("translate")) return Component.m_237115_(o.get("translate").getAsString());
            } catch (RuntimeException ignored) {
                // unreadable name: fall back to the item's own name
            }
        }
        return Component.m_237115_(m_41778_());
    }

    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Only the name and the item's own lines are listed, while Minecraft also colours the name
        // by rarity and adds enchantments and attributes.
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_41619_() && b.m_41619_() || a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
