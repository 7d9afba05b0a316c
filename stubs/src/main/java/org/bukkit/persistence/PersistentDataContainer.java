// Stand-in of the server API's persistent data container: typed values under namespaced keys.
package org.bukkit.persistence;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<String, Object> values = new TreeMap<>();
    private final Map<String, NamespacedKey> keys = new TreeMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        if (value == null) throw new IllegalArgumentException("value is null");
        // The complex value is stored as given, with no conversion to a primitive, so has and get
        // test the complex class here, while Bukkit converts on write and checks the stored
        // primitive type.
        values.put(key.toString(), value);
        keys.put(key.toString(), key);
    }

    public boolean has(NamespacedKey key) { return values.containsKey(key.toString()); }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key.toString()));
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key.toString());
        if (value == null) return null;
        if (!type.getComplexType().isInstance(value))
            throw new IllegalArgumentException("The found tag " + key + " is not a " + type.getComplexType().getSimpleName());
        return type.getComplexType().cast(value);
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C value = get(key, type);
        return value == null ? defaultValue : value;
    }

    public void remove(NamespacedKey key) {
        values.remove(key.toString());
        keys.remove(key.toString());
    }

    public boolean isEmpty() { return values.isEmpty(); }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        copy.keys.putAll(keys);
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof PersistentDataContainer c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
