// Stand-in for ActionResult (Minecraft 1.20.1).
package net.minecraft;

public enum class_1269 {
    field_5812, // SUCCESS
    field_5811, // PASS
    field_5814  // FAIL
}
