// Stand-in for NbtInt (Minecraft 1.20.1): an int NBT value.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2497 implements class_2520 {
    final int value;

    public class_2497(int value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 3;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public class_2497 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2497 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
