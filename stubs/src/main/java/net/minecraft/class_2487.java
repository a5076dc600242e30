// Stand-in for NbtCompound (Minecraft 1.20.1): named NBT values; getters answer defaults when missing.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class class_2487 implements class_2520 {
    /**
     * Entries keep put order here, so writing and toString follow it, while Minecraft's compound
     * holds them in a hash map, whose order differs.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    // put
    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    // putByte
    public void method_10567(String key, byte value) {
        entries.put(key, new class_2481(value));
    }

    // putInt
    public void method_10569(String key, int value) {
        entries.put(key, new class_2497(value));
    }

    // putLong
    public void method_10544(String key, long value) {
        entries.put(key, new class_2503(value));
    }

    // putBoolean
    public void method_10556(String key, boolean value) {
        method_10567(key, (byte) (value ? 1 : 0));
    }

    // putString
    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    // putUuid: four ints
    public void method_25927(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        entries.put(key, new class_2495(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    // contains(key, type): 99 means any number
    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        if (e == null) return false;
        int t = e.method_10711();
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 n ? n.value : 0;
    }

    // getByte
    public byte method_10571(String key) {
        return number(key).byteValue();
    }

    // getInt
    public int method_10550(String key) {
        return number(key).intValue();
    }

    // getLong
    public long method_10537(String key) {
        return number(key).longValue();
    }

    // getBoolean
    public boolean method_10577(String key) {
        return method_10571(key) != 0;
    }

    // getString
    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.value : "";
    }

    // getCompound
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    // getList: an empty list when missing or holding another element type
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.elementType() == type)) return l;
        return new class_2499();
    }

    // getUuid: the value must be an int array of four
    public UUID method_25926(String key) {
        if (!(entries.get(key) instanceof class_2495 a) || a.value.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4 at " + key);
        }
        int[] v = a.value;
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().method_10713(out);
        }
        out.writeByte(0);
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        for (Map.Entry<String, class_2520> e : entries.entrySet()) copy.entries.put(e.getKey(), e.getValue().method_10707());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        // Keys come in put order and are never quoted here, while Minecraft's text form sorts the
        // keys and quotes any key with characters outside letters, digits and ._+-.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
