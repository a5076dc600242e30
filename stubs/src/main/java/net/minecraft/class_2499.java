// Stand-in for NbtList (Minecraft 1.20.1): a list of NBT values all of one type.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Only get, size and add are overridden, so set and remove throw UnsupportedOperationException
 * from AbstractList, unlike Minecraft's list, which supports both.
 */
public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();
    private byte type;

    // element type (0 while empty)
    byte elementType() {
        return type;
    }

    @Override
    public class_2520 get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        checkType(element);
        values.add(index, element);
    }

    private void checkType(class_2520 element) {
        byte t = element.method_10711();
        if (type == 0) {
            type = t;
        } else if (type != t) {
            throw new UnsupportedOperationException("Trying to add tag of type " + t + " to list of " + type);
        }
    }

    // getCompound: an empty compound when out of range or another type
    public class_2487 method_10602(int index) {
        if (index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c) return c;
        return new class_2487();
    }

    // getString: "" when out of range or another type
    public String method_10608(int index) {
        if (index >= 0 && index < values.size() && values.get(index) instanceof class_2519 s) return s.value;
        return "";
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeByte(values.isEmpty() ? 0 : type);
        out.writeInt(values.size());
        for (class_2520 e : values) e.method_10713(out);
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : values) copy.add(e.method_10707());
        return copy;
    }
}
