// Stand-in for Registry (Minecraft 1.20.1): an insertion-ordered map from identifiers to entries.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> implements Iterable<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    // register: a second registration of one id is an error
    public static <V, T extends V> T method_10230(class_2378<V> reg, class_2960 id, T entry) {
        if (reg.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id);
        if (reg.ids.containsKey(entry)) throw new IllegalStateException("Entry already registered as " + reg.ids.get(entry));
        reg.byId.put(id, entry);
        reg.ids.put(entry, id);
        return entry;
    }

    // get: null when unknown
    public T method_10223(class_2960 id) {
        return id == null ? null : byId.get(id);
    }

    // getId: null when unknown
    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }

    // getIds
    public Set<class_2960> method_10235() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    // containsId
    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
