// Stand-in for the Paper server API: values stored on an item or entity by key and type.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private record Entry(PersistentDataType<?, ?> type, Object value) {}

    private final Map<NamespacedKey, Entry> values = new HashMap<>();

    public PersistentDataContainer() {}

    public PersistentDataContainer(PersistentDataContainer other) {
        values.putAll(other.values);
    }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, new Entry(type, value));
    }

    /** The value stored under the key with this type, or null. */
    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry entry = values.get(key);
        return entry != null && entry.type() == type ? (C) entry.value() : null;
    }
}
