// Stand-in for DirectionProperty (Minecraft 1.20.1): a property over some directions.
package net.minecraft;

import java.util.List;

public class class_2753 extends class_2769<class_2350> {
    public class_2753(String name, List<class_2350> values) {
        super(name, values);
    }

    @Override
    public String method_11901(class_2350 value) {
        return value.method_10151();
    }
}
