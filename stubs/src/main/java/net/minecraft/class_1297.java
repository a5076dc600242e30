// Stand-in for Entity (Minecraft 1.20.1): position, UUID, sneaking, permission check.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    protected UUID uuid = UUID.randomUUID();
    private class_243 pos = new class_243(0, 0, 0);
    private boolean sneaking;

    public class_243 method_19538() {
        return pos;
    }

    public void method_5814(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    public UUID method_5667() {
        return uuid;
    }

    public abstract class_2561 method_5477();

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Entities other than server players have permission level 0. */
    public boolean method_5687(int level) {
        return level <= 0;
    }
}
