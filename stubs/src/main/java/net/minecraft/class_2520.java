// Stand-in for NbtElement (Minecraft 1.20.1): one NBT value with its type id and binary form.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    // getType: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 int array
    byte method_10711();

    // write the payload (no type, no name)
    void method_10713(DataOutput out) throws IOException;

    // copy
    class_2520 method_10707();
}
