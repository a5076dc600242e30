// Stand-in for LivingEntity (Minecraft 1.20.1): an entity that can place blocks (the onPlaced placer type).
package net.minecraft;

public abstract class class_1309 extends class_1297 {
}
