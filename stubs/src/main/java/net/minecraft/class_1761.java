// Stand-in for ItemGroup (Minecraft 1.20.1): only its Entries interface.
package net.minecraft;

public class class_1761 {
    public interface class_7704 {
        // add
        void method_45421(class_1935 item);
    }
}
