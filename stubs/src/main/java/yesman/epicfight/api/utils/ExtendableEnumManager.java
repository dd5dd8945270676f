// Stand-in for Epic Fight's ExtendableEnumManager: only what er_animations calls. Numbers the
// values of enums that several mods extend, and names them by mod.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExtendableEnumManager<T extends ExtensibleEnum> {
    private final String enumName;
    private final List<T> values = new ArrayList<>();
    private final Map<String, T> byName = new HashMap<>();

    public ExtendableEnumManager(String enumName) {
        this.enumName = enumName;
    }

    /** Gives the value the next number; each enum constant calls this from its constructor. */
    public synchronized int assign(T value) {
        values.add(value);
        return values.size() - 1;
    }

    /** Names each constant of the enum class "modid:constant" (lower case). */
    public synchronized void registerEnumCls(String modid, Class<? extends T> cls) {
        for (T value : cls.getEnumConstants())
            byName.put(modid + ":" + ((Enum<?>) value).name().toLowerCase(Locale.ROOT), value);
    }

    public synchronized T get(int universalOrdinal) { return values.get(universalOrdinal); }

    public synchronized T get(String name) {
        T value = byName.get(name);
        if (value == null) throw new IllegalArgumentException("No " + enumName + " named " + name);
        return value;
    }
}
