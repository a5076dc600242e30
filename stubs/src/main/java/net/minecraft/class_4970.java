// Stand-in for AbstractBlock (Minecraft 1.20.1): block settings and the overridable block behaviour defaults.
package net.minecraft;

public abstract class class_4970 {
    public class_4970(class_2251 settings) {
    }

    // Defaults: full cube outline and collision, no raycast shape, onUse PASS, onStateReplaced nothing.
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    public class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) {
        return class_259.method_1073();
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
    }

    // Settings: nothing here reads them.
    public static class class_2251 {
        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9629(float hardness, float resistance) {
            return this;
        }

        public class_2251 method_22488() {
            return this;
        }

        public class_2251 method_50012(class_3619 behavior) {
            return this;
        }
    }
}
