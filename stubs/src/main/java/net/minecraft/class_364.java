// Stand-in for Element (Minecraft 1.20.1): a GUI element that takes mouse input and focus.
package net.minecraft;

public interface class_364 {
    // mouseClicked
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    // mouseDragged
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    // mouseReleased
    default boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    // mouseScrolled
    default boolean method_25401(double mouseX, double mouseY, double amount) {
        return false;
    }

    // isMouseOver
    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    // setFocused
    void method_25365(boolean focused);

    // isFocused
    boolean method_25370();
}
