// Stand-in for SoundManager (Minecraft 1.20.1): keeps the playing sounds, ticks the tickable ones, drops those done.
// As in the game, only an event that assets/<namespace>/sounds.json defines, with its file there, is played.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.host.Output;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();
    private final Map<class_2960, Boolean> playable = new HashMap<>(); // read once per event, as the game loads it once

    // play
    public void method_4873(class_1113 sound) {
        if (sound instanceof class_1117 t && t.method_4793()) return;
        if (!playable.computeIfAbsent(sound.method_4775(), class_1144::defined)) {
            Output.line("[warn] Unable to play unknown soundEvent: " + sound.method_4775());
            return;
        }
        if (!playing.contains(sound)) playing.add(sound);
    }

    private static boolean defined(class_2960 event) {
        ClassLoader loader = class_1144.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream("assets/" + event.getNamespace() + "/sounds.json")) {
            if (in == null) return false;
            JsonObject entry = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject(event.getPath());
            if (entry == null || !entry.has("sounds")) return false;
            for (JsonElement e : entry.getAsJsonArray("sounds")) {
                class_2960 file = new class_2960(e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString());
                if (loader.getResource("assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg") != null) return true;
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
