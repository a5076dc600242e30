// Stand-in for NbtLong (Minecraft 1.20.1): a long NBT value.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2503 extends class_2514 {
    public class_2503(long value) {
        super(value, "L");
    }

    @Override
    public byte method_10711() {
        return 4;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeLong(value.longValue());
    }
}
