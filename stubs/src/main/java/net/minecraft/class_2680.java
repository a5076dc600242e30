// Stand-in for BlockState (Minecraft 1.20.1): a block plus its property values, equal by value.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return typed;
    }

    // The state with one value changed.
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        }
        if (!property.method_11898().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.method_9595().state(changed);
    }

    // canReplace: only air gives way.
    public boolean method_26166(class_1750 ctx) {
        // Only air gives way here, while Minecraft asks the block, which also lets replaceable
        // blocks such as tall grass or water give way.
        return block == class_2246.field_10124;
    }

    public Map<class_2769<?>, Comparable<?>> getEntries() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by block and values here, while Minecraft's states do not override equals and
        // compare by identity, each being one shared instance.
        return o instanceof class_2680 s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(block)));
        for (Map.Entry<class_2769<?>, Comparable<?>> e : values.entrySet()) {
            class_2769 p = e.getKey();
            sb.append(' ').append(p.method_11899()).append('=').append(p.method_11901((Comparable) e.getValue()));
        }
        return sb.toString();
    }
}
