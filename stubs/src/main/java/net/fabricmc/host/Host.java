// Stand-in for the Fabric launcher and a Minecraft 1.20.1 game: the host example that loads the mod, runs a server and one client, and plays action lines.
package net.fabricmc.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Host {
    private static boolean modsLoaded;

    private final File worldDir;
    private MinecraftServer server;

    /** Initialises the registries, loads the mod once per process and starts a server on the world folder. */
    public Host(File worldDir) {
        this.worldDir = worldDir;
        loadMods();
        startServer();
    }

    public MinecraftServer server() {
        return server;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            host.run(line).forEach(System.out::println);
        }
        host.stop();
    }

    private static synchronized void loadMods() {
        if (modsLoaded) return;
        modsLoaded = true;
        class_2966.method_12851();
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = Host.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
            // Runs every mod's main entrypoints before any client one, as Fabric Loader does on a
            // client, and never runs server entrypoints.
            for (String kind : new String[] {"main", "client"}) {
                for (JsonObject mod : mods) {
                    JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(kind)) continue;
                    for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
                        // Accepts only a class name with a no-argument constructor, while Fabric's
                        // default adapter also takes a Class::member reference to a static field
                        // or method.
                        Object o = Class.forName(e.getAsString()).getDeclaredConstructor().newInstance();
                        if (o instanceof ModInitializer m && kind.equals("main")) m.onInitialize();
                        if (o instanceof ClientModInitializer c && kind.equals("client")) c.onInitializeClient();
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    private void startServer() {
        server = new MinecraftServer(worldDir);
        class_310 client = class_310.method_1551();
        client.field_1724 = null;
        client.field_1687 = new class_638(server.method_30002());
        client.method_1507(null);
    }

    /** Saves and stops the server. */
    public void stop() {
        server.stop();
    }

    /** Runs one action line and answers the lines it printed. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        java.util.function.Consumer<String> old = Output.sink;
        Output.sink = out::add;
        try {
            if (!act(line.trim())) out.add("? usage: " + line);
            runTasks();
        } catch (RuntimeException e) {
            out.add("? " + e.getMessage());
        } finally {
            Output.sink = old;
        }
        return out;
    }

    private void runTasks() {
        class_310 client = class_310.method_1551();
        for (int i = 0; i < 100; i++) {
            boolean any = server.runTasks();
            any |= client.runTasks();
            if (!any) return;
        }
    }

    private boolean act(String line) {
        class_310 client = class_310.method_1551();
        if (line.startsWith("/")) {
            server.method_3734().method_44252(player().method_5671(), line);
            return true;
        }
        String[] w = line.split(" ");
        class_3218 world = server.method_30002();
        switch (w[0]) {
            case "join" -> {
                class_3222 p = server.connect(w[1], w.length > 2 && w[2].equals("op"));
                client.field_1724 = p;
                // Fires only JOIN, while Fabric API also fires INIT before it and DISCONNECT on
                // leaving; neither happens here, even on restart.
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987,
                        (id, buf) -> ServerPlayNetworking.send(p, id, buf), server);
            }
            case "give" -> {
                class_3222 p = server.method_3760().method_14566(w[1]);
                class_1792 item = class_7923.field_41178.method_10223(new class_2960(w[2]));
                if (p == null || item == class_1802.field_8162) return false;
                int count = w.length > 3 ? Integer.parseInt(w[3]) : 1;
                while (count > 0) {
                    int n = Math.min(count, item.method_7882());
                    // Whatever does not fit stays in the discarded stack, where the game's /give
                    // drops the rest at the player.
                    p.method_31548().method_7394(new class_1799(item, n));
                    count -= n;
                }
            }
            case "select" -> player().method_31548().field_7545 = Integer.parseInt(w[1]);
            case "tp" -> player().method_5814(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "tab" -> {
                List<String> ids = new ArrayList<>();
                ItemGroupEvents.modifyEntriesEvent(w[1].equals("search") ? class_7706.field_40200 : class_7706.field_40197)
                        .invoker().modifyEntries(item -> ids.add(class_7923.field_41178.method_10221(item.method_8389()).toString()));
                Output.line("tab " + w[1] + ": " + String.join(" ", ids));
            }
            case "place" -> {
                class_3222 p = player();
                class_1799 stack = p.method_31548().method_5438(p.method_31548().field_7545);
                if (!(stack.method_7909() instanceof class_1747 bi)) return false;
                class_1750 ctx = new class_1750(world, p, class_1268.field_5808, stack, pos(w, 1),
                        class_2350.method_10168(w[4].toLowerCase(Locale.ROOT)));
                Output.line(bi.method_7712(ctx) == class_1269.field_5812 ? "placed" : "not placed");
            }
            case "break" -> {
                class_2338 pos = pos(w, 1);
                class_2680 state = world.method_8320(pos);
                // Passes null as the block entity and fires neither AFTER nor CANCELED, unlike
                // Fabric API in the game, which passes the block's entity and fires one of them.
                if (PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player(), pos, state, null)) {
                    world.method_22352(pos, true);
                }
            }
            case "use" -> {
                class_3222 p = player();
                class_2338 pos = pos(w, 1);
                class_3965 hit = new class_3965(pos.method_46558(), class_2350.field_11036, pos, false);
                p.method_5660(w.length > 4 && w[4].equals("sneak"));
                class_1269 r = UseBlockCallback.EVENT.invoker().interact(p, client.field_1687, class_1268.field_5808, hit);
                // On PASS the block's use handler runs even when the player sneaks holding an
                // item, which the game skips, and the held item's own use on the block is never
                // tried.
                if (r == class_1269.field_5811) {
                    class_2680 state = world.method_8320(pos);
                    state.method_26204().method_9534(state, world, pos, p, class_1268.field_5808, hit);
                }
                p.method_5660(false);
            }
            case "complete" -> Output.line("complete: " + String.join(" ",
                    server.method_3734().complete(player().method_5671(), line.substring("complete ".length()))));
            case "click" -> ClientActions.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "drag" -> ClientActions.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "release" -> ClientActions.release(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "scroll" -> ClientActions.scroll(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Double.parseDouble(w[3]));
            case "type" -> ClientActions.type(line.length() > 5 ? line.substring(5) : "");
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // Runs only a client tick and the task queues, with no server tick, so
                    // server-side ticking never advances here.
                    client.method_1574();
                    runTasks();
                }
            }
            case "screen" -> ClientActions.screen(w.length > 2 ? Integer.parseInt(w[1]) : -1,
                    w.length > 2 ? Integer.parseInt(w[2]) : -1).forEach(Output::line);
            case "inv" -> {
                class_3222 p = server.method_3760().method_14566(w[1]);
                if (p == null) return false;
                class_1661 inv = p.method_31548();
                boolean any = false;
                for (int i = 0; i < inv.method_5439(); i++) {
                    class_1799 s = inv.method_5438(i);
                    if (s.method_7960()) continue;
                    any = true;
                    Output.line("slot " + i + ": " + class_7923.field_41178.method_10221(s.method_7909()) + " x" + s.method_7947());
                }
                if (!any) Output.line("inventory of " + w[1] + " is empty");
            }
            case "block" -> Output.line(world.method_8320(pos(w, 1)).toString());
            case "sounds" -> {
                List<String> sounds = ClientActions.sounds();
                sounds.forEach(Output::line);
                if (sounds.isEmpty()) Output.line("no sounds");
            }
            case "layer" -> {
                class_1921 layer = BlockRenderLayerMap.INSTANCE.getLayer(world.method_8320(pos(w, 1)).method_26204());
                Output.line(layer == null ? "solid" : layer.toString());
            }
            case "restart" -> {
                server.stop();
                startServer();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private class_3222 player() {
        class_3222 p = (class_3222) class_310.method_1551().field_1724;
        if (p == null) throw new IllegalStateException("nobody has joined");
        return p;
    }

    private static class_2338 pos(String[] w, int i) {
        return new class_2338(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }
}
