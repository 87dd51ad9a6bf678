// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    byte type;

    public ListTag() {}

    ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(Nbt.copy(t));
        return l;
    }

    private Tag checked(Tag t) {
        if (t == null) throw new NullPointerException("null NBT list element");
        byte id = Nbt.id(t);
        if (list.isEmpty() || list.size() == 1 && type == 0) type = id;
        else if (id != type) throw new UnsupportedOperationException("Trying to add tag of type " + id + " to list of " + type);
        return t;
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public void add(int i, Tag t) { checked(t); list.add(i, t); }
    @Override public Tag set(int i, Tag t) {
        // Replacing the only element resets the type here, so it may change; the game keeps the
        // list's type and throws on a mismatched element.
        if (list.size() == 1 && i == 0) type = 0;
        return list.set(i, checked(t));
    }
    @Override public Tag remove(int i) { return list.remove(i); }

    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * A non-string element gives an empty string here, where the game gives that element's SNBT
     * text.
     */
    public String m_128778_(int i) { return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.value : ""; }

    @Override public boolean equals(Object o) { return o == this || o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
}
