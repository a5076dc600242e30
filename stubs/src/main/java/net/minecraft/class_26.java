// Stand-in for PersistentStateManager (Minecraft 1.20.1): one state per id, read from and saved to <data>/<id>.dat.
package net.minecraft;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_26 {
    private static final Logger LOGGER = LoggerFactory.getLogger("PersistentStateManager");
    private final File directory;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(File directory) {
        this.directory = directory;
    }

    private File file(String id) {
        return new File(directory, id + ".dat");
    }

    // getOrCreate: the loaded one, else read from its file, else a new one.
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> reader, Supplier<T> creator, String id) {
        class_18 known = loaded.get(id);
        if (known != null) return (T) known;
        T state = null;
        File f = file(id);
        if (f.exists()) {
            try {
                state = reader.apply(class_2507.method_30613(f).method_10562("data"));
            } catch (Exception e) {
                LOGGER.error("Error loading saved data: {}", id, e);
            }
        }
        if (state == null) state = creator.get();
        loaded.put(id, state);
        return state;
    }

    // save: writes every dirty state.
    public void method_125() {
        for (Map.Entry<String, class_18> e : loaded.entrySet()) {
            if (!e.getValue().method_79()) continue;
            directory.mkdirs();
            e.getValue().method_17919(file(e.getKey()));
        }
    }
}
