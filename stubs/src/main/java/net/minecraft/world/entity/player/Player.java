// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Player extends net.minecraft.world.entity.LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    public final InventoryMenu f_36095_ = new InventoryMenu(inventory);
    public AbstractContainerMenu f_36096_ = f_36095_;

    protected Player(Level level, GameProfile profile) {
        super(standin.Entities.PLAYER, level);
        this.profile = profile;
    }

    public GameProfile m_36316_() { return profile; }

    @Override public UUID m_20148_() { return profile.getId(); }

    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public PlayerEnderChestContainer m_36327_() { return enderChest; }

    /**
     * Creative here is just the instabuild ability, while the game decides it from the player's
     * game mode.
     */
    public boolean m_7500_() { return abilities.f_35937_; }

    // what the player is told is kept by the host (standin.Server.told)
    public void m_5661_(Component message, boolean actionBar) { standin.Server.tell(this, message, actionBar); }

    public void m_6915_() { f_36096_ = f_36095_; }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /**
     * The item gets no throw motion and no pickup delay, and includeThrowerName is ignored; the
     * game's drop tosses it forward, sets a 40-tick pickup delay and, when asked, records the
     * thrower.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(slotIndex(slot)); }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.m_6836_(slotIndex(slot), stack); }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.f_35977_;
            case OFFHAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    /**
     * Only items, ender items and instabuild are saved, so other ability flags, the selected
     * hotbar slot and the rest of the game's player data do not survive a save and load.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", saveItems(inventory, true));
        tag.m_128365_("EnderItems", saveItems(enderChest, false));
        CompoundTag abilitiesTag = new CompoundTag();
        abilitiesTag.m_128379_("instabuild", abilities.f_35937_);
        tag.m_128365_("abilities", abilitiesTag);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        loadItems(inventory, tag.m_128437_("Inventory", 10), true);
        loadItems(enderChest, tag.m_128437_("EnderItems", 10), false);
        abilities.f_35937_ = tag.m_128469_("abilities").m_128471_("instabuild");
    }

    // the game's player file layout: main slots 0-35, armour 100-103, offhand 150
    private static ListTag saveItems(Container container, boolean inventory) {
        ListTag list = new ListTag();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128344_("Slot", (byte) (inventory && i >= 36 ? (i == 40 ? 150 : i + 64) : i));
            stack.m_41739_(item);
            list.add(item);
        }
        return list;
    }

    private static void loadItems(Container container, ListTag list, boolean inventory) {
        for (int i = 0; i < container.m_6643_(); i++) container.m_6836_(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag item = list.m_128728_(i);
            int slot = item.m_128445_("Slot") & 255;
            if (inventory) slot = slot >= 100 && slot < 104 ? slot - 64 : slot == 150 ? 40 : slot;
            if (slot < container.m_6643_()) container.m_6836_(slot, ItemStack.m_41712_(item));
        }
    }

    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
