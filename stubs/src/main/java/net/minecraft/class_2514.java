// Stand-in for AbstractNbtNumber (Minecraft 1.20.1): a number NBT value, equal by its type and value.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    final Number value;
    private final String suffix;

    class_2514(Number value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    @Override
    public class_2514 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((class_2514) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
