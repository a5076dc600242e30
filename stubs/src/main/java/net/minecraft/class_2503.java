// Stand-in for NbtLong (Minecraft 1.20.1): a long NBT value.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2503 implements class_2520 {
    final long value;

    public class_2503(long value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 4;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public class_2503 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2503 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
