// Stand-in for World (Minecraft 1.20.1): blocks kept in a map (air where none is set), height -64..319.
package net.minecraft;

import java.util.Map;

public abstract class class_1937 implements class_1922 {
    public final boolean field_9236;
    protected final Map<class_2338, class_2680> blocks;

    protected class_1937(boolean isClient, Map<class_2338, class_2680> blocks) {
        this.field_9236 = isClient;
        this.blocks = blocks;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    public boolean method_8608() {
        return field_9236;
    }

    // setBlockState: stores first, then (server side) tells the old block. Flags are ignored.
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (method_31606(pos)) return false;
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old.equals(state)) return false;
        if (state.method_27852(class_2246.field_10124)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!field_9236) {
            old.method_26204().method_9536(old, this, pos, state, false);
        }
        return true;
    }

    // breakBlock: sets air; there are no drops in the stand-in.
    public boolean method_22352(class_2338 pos, boolean drop) {
        if (method_8320(pos).method_27852(class_2246.field_10124)) return false;
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public boolean method_31606(class_2338 pos) {
        return pos.method_10264() < -64 || pos.method_10264() > 319;
    }

    public boolean method_24794(class_2338 pos) {
        return !method_31606(pos);
    }
}
