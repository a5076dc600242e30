// Stand-in for NbtInt (Minecraft 1.20.1): an int NBT value.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2497 extends class_2514 {
    public class_2497(int value) {
        super(value, "");
    }

    @Override
    public byte method_10711() {
        return 3;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value.intValue());
    }
}
