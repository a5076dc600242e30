// Stand-in for ItemPlacementContext (Minecraft 1.20.1): who places what where, facing which way.
package net.minecraft;

public class class_1750 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_2338 pos;
    private final class_2350 playerFacing;

    /**
     * Takes position and facing as given; the game derives them from the hit result and the
     * player's yaw.
     */
    public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_2338 pos, class_2350 playerFacing) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.pos = pos;
        this.playerFacing = playerFacing;
    }

    public class_1937 method_8045() {
        return world;
    }

    public class_1657 method_8036() {
        return player;
    }

    public class_1799 method_8041() {
        return stack;
    }

    public class_2338 method_8037() {
        return pos;
    }

    public class_2350 method_8042() {
        return playerFacing;
    }
}
