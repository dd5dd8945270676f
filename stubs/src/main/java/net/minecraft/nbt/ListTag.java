// Stand-in for Minecraft's ListTag: only what er_animations calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : elements) copy.elements.add(t.copy());
        return copy;
    }

    public byte getElementType() { return elements.isEmpty() ? 0 : elements.get(0).getId(); }
    /**
     * Any tag is added here; Minecraft rejects one whose type differs from the list's.
     */
    public boolean add(Tag tag) { return elements.add(tag); }
    public int size() { return elements.size(); }
    public boolean isEmpty() { return elements.isEmpty(); }
    public Tag get(int index) { return elements.get(index); }
    public double getDouble(int index) { return elements.get(index) instanceof DoubleTag d ? d.value() : 0.0; }
    public CompoundTag getCompound(int index) { return elements.get(index) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override
    public boolean equals(Object o) { return o instanceof ListTag l && l.elements.equals(elements); }

    @Override
    public int hashCode() { return elements.hashCode(); }
}
