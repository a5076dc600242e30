// Stand-in for ClickableWidget (Minecraft 1.20.1): a widget with bounds, a message, active and focus flags.
package net.minecraft;

public abstract class class_339 implements class_364 {
    protected final int field_22760; // x
    protected final int field_22761; // y
    protected final int field_22758; // width
    protected final int field_22759; // height
    public boolean field_22763 = true; // active
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    // setMessage
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    // getMessage
    public class_2561 method_25369() {
        return message;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        // No visible flag is checked here, unlike Minecraft, which needs the widget both active
        // and visible.
        return field_22763 && mouseX >= field_22760 && mouseY >= field_22761
                && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    // mouseClicked: a left click on the active widget
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        // No click sound plays here, unlike Minecraft, which plays one before onClick.
        method_25348(mouseX, mouseY);
        return true;
    }

    // onClick
    protected abstract void method_25348(double mouseX, double mouseY);

    // render
    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }
}
