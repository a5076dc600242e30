// Stand-in for PersistentState (Minecraft 1.20.1): world data with a dirty flag, saved as gzipped NBT.
package net.minecraft;

import java.io.File;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_80() {
        method_78(true);
    }

    public void method_78(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean method_79() {
        return dirty;
    }

    // save: when dirty, writes {data: writeNbt, DataVersion} to the file and marks it clean.
    public void method_17919(File file) {
        if (!dirty) return;
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487()));
        root.method_10569("DataVersion", 3465);
        try {
            class_2507.method_30614(root, file);
        } catch (Exception e) {
            throw new IllegalStateException("Could not save data " + file, e);
        }
        method_78(false);
    }
}
