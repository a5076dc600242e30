// Stand-in for Property (Minecraft 1.20.1): a named state property with its ordered allowed values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String method_11899() {
        return name;
    }

    public List<T> method_11898() {
        return values;
    }

    // The value as a state string shows it.
    public abstract String method_11901(T value);

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((class_2769<?>) o).name.equals(name)
                && ((class_2769<?>) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        // Only the name here; the real Property also lists its class and values.
        return name;
    }
}
