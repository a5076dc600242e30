// Stand-in for PlayerEntity (Minecraft 1.20.1): profile, inventory, chat/action-bar messages, dropping items.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.fabricmc.host.Output;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    public class_1703 field_7512 = new class_1703();

    protected class_1657(GameProfile profile) {
        this.profile = profile;
        this.uuid = profile.getId();
        method_5814(0, 64, 0);
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** overlay true: the action bar, else chat. */
    public void method_7353(class_2561 message, boolean overlay) {
        Output.line("[" + (overlay ? "actionbar" : "chat") + " " + profile.getName() + "] " + message.getString());
    }

    /** The stack lands in the world next to the player; the host shows it. */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return;
        Output.line("[drop " + profile.getName() + "] " + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947());
    }
}
