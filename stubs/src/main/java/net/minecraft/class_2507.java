// Stand-in for NbtIo (Minecraft 1.20.1): the binary NBT form, plain or gzipped into a file.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {}

    // writeCompressed
    public static void method_30614(class_2487 nbt, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            method_10628(nbt, out);
        }
    }

    // readCompressed
    public static class_2487 method_30613(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return method_10627(in);
        }
    }

    // write: root compound with an empty name
    public static void method_10628(class_2487 nbt, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        nbt.method_10713(out);
    }

    // read: the root must be a compound
    public static class_2487 method_10627(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (class_2487) read(type, in, 0);
    }

    private static class_2520 read(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case 1:
                return new class_2481(in.readByte());
            case 3:
                return new class_2497(in.readInt());
            case 4:
                return new class_2503(in.readLong());
            case 8:
                return class_2519.method_23256(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                if (size < 0) throw new IOException("Negative list size");
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(read(elementType, in, depth + 1));
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.method_10566(key, read(t, in, depth + 1));
                }
                return compound;
            }
            case 11: {
                int size = in.readInt();
                if (size < 0) throw new IOException("Negative array size");
                int[] values = new int[size];
                for (int i = 0; i < size; i++) values[i] = in.readInt();
                return new class_2495(values);
            }
            // Only byte, int, long, string, list, compound and int-array tags are read here, while
            // Minecraft also reads short, float, double, byte-array and long-array tags.
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
