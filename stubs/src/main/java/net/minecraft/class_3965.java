// Stand-in for BlockHitResult (Minecraft 1.20.1): the block a player aims at.
package net.minecraft;

public class class_3965 {
    private final class_2338 blockPos;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        // Only blockPos is kept; the other arguments are dropped here.
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() {
        return blockPos;
    }
}
