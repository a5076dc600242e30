// Stand-in for BlockEntity (Minecraft 1.20.1): the mod's blocks have none; only the type is passed around.
package net.minecraft;

public abstract class class_2586 {
}
