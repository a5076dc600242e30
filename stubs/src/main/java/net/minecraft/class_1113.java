// Stand-in for SoundInstance (Minecraft 1.20.1): a sound that plays at a position.
package net.minecraft;

public interface class_1113 {
    // getId
    class_2960 method_4775();

    // getX
    double method_4784();

    // getY
    double method_4779();

    // getZ
    double method_4778();
}
