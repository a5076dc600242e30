// Stand-in for ServerWorld (Minecraft 1.20.1): the server's world with its persistent state manager; its blocks are kept over a restart.
package net.minecraft;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class class_3218 extends class_1937 {
    private final class_26 persistentStateManager;
    private final SavedBlocks savedBlocks;

    public class_3218(File worldDir) {
        super(false, new HashMap<>());
        this.persistentStateManager = new class_26(new File(worldDir, "data"));
        // Every block is kept here in a persistent state named blocks, whereas Minecraft stores
        // blocks in chunk region files, not through the persistent state manager.
        this.savedBlocks = persistentStateManager.method_17924(this::readBlocks, SavedBlocks::new, "blocks");
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        boolean changed = super.method_8652(pos, state, flags);
        // Any change marks that state dirty, so the whole block map is written on the next save.
        if (changed) savedBlocks.method_80();
        return changed;
    }

    // Each block as {x, y, z, id, props: {name: value}}.
    private SavedBlocks readBlocks(class_2487 tag) {
        class_2499 list = tag.method_10554("blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 c = list.method_10602(i);
            class_2680 state = class_7923.field_41175.method_10223(new class_2960(c.method_10558("id"))).method_9564();
            class_2487 props = c.method_10562("props");
            for (class_2769<?> p : state.getEntries().keySet()) state = with(state, p, props.method_10558(p.method_11899()));
            blocks.put(new class_2338(c.method_10550("x"), c.method_10550("y"), c.method_10550("z")), state);
        }
        return new SavedBlocks();
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> p, String name) {
        for (T value : p.method_11898()) {
            if (p.method_11901(value).equals(name)) return state.method_11657(p, value);
        }
        return state;
    }

    private final class SavedBlocks extends class_18 {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public class_2487 method_75(class_2487 tag) {
            class_2499 list = new class_2499();
            for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
                class_2487 c = new class_2487();
                c.method_10569("x", e.getKey().method_10263());
                c.method_10569("y", e.getKey().method_10264());
                c.method_10569("z", e.getKey().method_10260());
                c.method_10582("id", class_7923.field_41175.method_10221(e.getValue().method_26204()).toString());
                class_2487 props = new class_2487();
                for (Map.Entry<class_2769<?>, Comparable<?>> p : e.getValue().getEntries().entrySet()) {
                    props.method_10582(p.getKey().method_11899(), ((class_2769) p.getKey()).method_11901((Comparable) p.getValue()));
                }
                c.method_10566("props", props);
                list.add(c);
            }
            tag.method_10566("blocks", list);
            return tag;
        }
    }
}
