// Stand-in for ShapeContext (Minecraft 1.20.1): who a shape is asked for; nothing the stand-in needs from it.
package net.minecraft;

public interface class_3726 {
}
