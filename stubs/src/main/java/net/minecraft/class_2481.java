// Stand-in for NbtByte (Minecraft 1.20.1): a byte NBT value (booleans too).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2481 implements class_2520 {
    final byte value;

    public class_2481(byte value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 1;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public class_2481 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2481 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
