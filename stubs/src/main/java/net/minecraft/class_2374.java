// Stand-in for Position (Minecraft 1.20.1): something with double coordinates.
package net.minecraft;

public interface class_2374 {
    double method_10216(); // x

    double method_10214(); // y

    double method_10215(); // z
}
