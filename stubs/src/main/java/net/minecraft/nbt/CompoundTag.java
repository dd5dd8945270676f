// Stand-in for Minecraft's CompoundTag: only what er_animations calls. (A map of named values; UUIDs are kept as two longs.)
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean contains(String key) { return values.containsKey(key); }

    /** Whether the key holds a value of the tag type (99: any number). */
    public boolean contains(String key, int type) {
        Object v = values.get(key);
        return switch (type) {
            case TAG_COMPOUND -> v instanceof CompoundTag;
            case TAG_LIST -> v instanceof ListTag;
            case TAG_STRING -> v instanceof String;
            case 99 -> v instanceof Number;
            // A specific number type matches any stored number here, so an int asked for finds a
            // long, while Minecraft requires the exact tag id except for 99.
            default -> v instanceof Tag t ? t.getId() == type : v instanceof Number;
        };
    }
    public boolean isEmpty() { return values.isEmpty(); }
    public void remove(String key) { values.remove(key); }

    public Tag put(String key, Tag value) {
        Object old = values.put(key, value);
        // A previous primitive, kept unwrapped here, gives null, while Minecraft returns its old
        // tag.
        return old instanceof Tag t ? t : null;
    }

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value ? (byte) 1 : (byte) 0); }

    /**
     * Minecraft stores a UUID as one int array under the key itself, not as two longs under
     * suffixed keys.
     */
    public void putUUID(String key, UUID value) {
        values.put(key + "Most", value.getMostSignificantBits());
        values.put(key + "Least", value.getLeastSignificantBits());
    }

    public boolean hasUUID(String key) { return values.get(key + "Most") instanceof Long && values.get(key + "Least") instanceof Long; }
    public UUID getUUID(String key) { return new UUID(getLong(key + "Most"), getLong(key + "Least")); }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Number n && n.byteValue() != 0; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under the key when its elements are of the given type, else an empty list. */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
