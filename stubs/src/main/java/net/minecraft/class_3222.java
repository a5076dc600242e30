// Stand-in for ServerPlayerEntity (Minecraft 1.20.1): a player on the server, with permission level and connection.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    /**
     * This field is set from outside, while Minecraft takes a player's level from the server's
     * operator list.
     */
    public int permissionLevel;

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    @Override
    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public class_2168 method_5671() {
        return new class_2168(field_13995, this, permissionLevel);
    }
}
