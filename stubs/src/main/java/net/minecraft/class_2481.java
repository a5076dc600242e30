// Stand-in for NbtByte (Minecraft 1.20.1): a byte NBT value (booleans too).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2481 extends class_2514 {
    public class_2481(byte value) {
        super(value, "b");
    }

    @Override
    public byte method_10711() {
        return 1;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeByte(value.byteValue());
    }
}
