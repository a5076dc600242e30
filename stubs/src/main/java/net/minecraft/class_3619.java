// Stand-in for PistonBehavior (Minecraft 1.20.1).
package net.minecraft;

public enum class_3619 {
    /**
     * Only BLOCK here; the real enum has more.
     */
    field_15972 // BLOCK
}
