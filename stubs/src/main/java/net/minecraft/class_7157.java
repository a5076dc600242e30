// Stand-in for CommandRegistryAccess (Minecraft 1.20.1): handed to command registration; the mod reads nothing from it.
package net.minecraft;

public final class class_7157 {
}
