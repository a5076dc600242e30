// Stand-in for MinecraftServer (Minecraft 1.20.1): overworld, players, user cache, commands, task queue, saving.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.class_1255;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

public class MinecraftServer extends class_1255 {
    private final File worldDir;
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final class_3312 userCache = new class_3312();
    private final class_2170 commandManager;

    public MinecraftServer(File worldDir) {
        this.worldDir = worldDir;
        this.overworld = new class_3218(worldDir);
        this.commandManager = new class_2170(class_2170.class_5364.field_25419, new class_7157());
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3312 method_3793() {
        return userCache;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** Logs NAME in: an online player keeps its object; else a new one with its saved inventory. */
    public class_3222 connect(String name, boolean op) {
        class_3222 player = playerManager.method_14566(name);
        if (player == null) {
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            player = new class_3222(this, new GameProfile(uuid, name));
            loadInventory(player);
            playerManager.add(player);
        }
        player.permissionLevel = op ? 2 : 0;
        userCache.add(player.method_7334());
        return player;
    }

    /** Saves the players' inventories and the dirty persistent states. */
    public void stop() {
        // Only the inventory and selected slot are written for each player here, whereas Minecraft
        // saves the player's whole data (position, health and more) to playerdata/UUID.dat.
        for (class_3222 player : playerManager.method_14571()) saveInventory(player);
        overworld.method_17983().method_125();
    }

    private File playerFile(class_3222 player) {
        return new File(new File(worldDir, "playerdata"), player.method_5667() + ".dat");
    }

    private void saveInventory(class_3222 player) {
        class_1661 inv = player.method_31548();
        class_2499 list = new class_2499();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            class_2487 entry = stack.method_7953(new class_2487());
            // Slot is the plain index as an int here, whereas Minecraft writes a byte, with armour
            // from 100 and offhand from 150.
            entry.method_10569("Slot", i);
            list.add(entry);
        }
        class_2487 nbt = new class_2487();
        nbt.method_10566("Inventory", list);
        nbt.method_10569("SelectedItemSlot", inv.field_7545);
        File file = playerFile(player);
        try {
            file.getParentFile().mkdirs();
            class_2507.method_30614(nbt, file);
        } catch (Exception e) {
            System.err.println("Failed to save player data for " + player.method_7334().getName() + ": " + e);
        }
    }

    private void loadInventory(class_3222 player) {
        File file = playerFile(player);
        if (!file.isFile()) return;
        class_2487 nbt;
        try {
            nbt = class_2507.method_30613(file);
        } catch (Exception e) {
            System.err.println("Failed to load player data for " + player.method_7334().getName() + ": " + e);
            return;
        }
        class_1661 inv = player.method_31548();
        class_2499 list = nbt.method_10554("Inventory", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10550("Slot");
            if (slot >= 0 && slot < inv.method_5439()) inv.method_5447(slot, class_1799.method_7915(entry));
        }
        inv.field_7545 = nbt.method_10550("SelectedItemSlot");
    }
}
