// Stand-in for BlockItem (Minecraft 1.20.1): an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    // place: the block's placement state (none -> FAIL), set it, onPlaced, use one item.
    public class_1269 method_7712(class_1750 ctx) {
        class_2680 state = block.method_9605(ctx);
        if (state == null) return class_1269.field_5814;
        class_1937 world = ctx.method_8045();
        class_2338 pos = ctx.method_8037();
        if (!world.method_8652(pos, state, 11)) return class_1269.field_5814;
        class_1799 stack = ctx.method_8041();
        block.method_9567(world, pos, state, ctx.method_8036(), stack);
        stack.method_7934(1);
        return class_1269.field_5812;
    }
}
