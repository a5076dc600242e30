// Stand-in for SoundManager (Minecraft 1.20.1): keeps the playing sounds, ticks the tickable ones, drops those done.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();

    // play
    public void method_4873(class_1113 sound) {
        if (sound instanceof class_1117 t && t.method_4793()) return;
        if (!playing.contains(sound)) playing.add(sound);
    }

    // tick
    public void method_18670() {
        for (class_1113 sound : new ArrayList<>(playing)) {
            if (sound instanceof class_1117 t) {
                t.method_16896();
                if (t.method_4793()) playing.remove(sound);
            }
        }
    }

    /** The sounds playing now, in the order they started (for the host). */
    public List<class_1113> playingSounds() {
        return Collections.unmodifiableList(playing);
    }
}
