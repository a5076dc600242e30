// Stand-in for PlayerManager (Minecraft 1.20.1): the players online, by UUID and by name.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players.values()) {
            if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /**
     * A copy here, unlike Minecraft, which returns its live player list.
     */
    public List<class_3222> method_14571() {
        return new ArrayList<>(players.values());
    }
}
