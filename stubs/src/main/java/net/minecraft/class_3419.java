// Stand-in for SoundCategory (Minecraft 1.20.1): the category a sound plays in.
package net.minecraft;

public enum class_3419 {
    /**
     * Only BLOCKS here; the real enum has more.
     */
    field_15245 // BLOCKS
}
