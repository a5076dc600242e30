package com.example.marketboard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.host.Host;
import net.fabricmc.host.Output;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A host on a fresh world folder, played line by line as the host example does. */
abstract class HostTest {

    /**
     * JUnit gives each test its own empty folder, so each host starts a new world.
     */
    @TempDir
    File world;

    Host host;

    @AfterEach
    void stopHost() {
        // host is null when a test fails before creating one.
        if (host != null) host.stop();
    }

    /** Runs the lines in order; answers all they printed. */
    List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(host.run(line));
        return out;
    }

    /** What the game printed while the action ran outside a host line. */
    static List<String> said(Runnable action) {
        List<String> said = new ArrayList<>();
        // The sink is put back in finally, so an action that throws still leaves later output
        // going where it went before.
        Consumer<String> old = Output.sink;
        Output.sink = said::add;
        try {
            action.run();
        } finally {
            Output.sink = old;
        }
        return said;
    }

    /** The online player NAME on the server. */
    class_3222 player(String name) {
        return host.server().method_3760().method_14566(name);
    }
}
