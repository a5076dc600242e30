// Stand-in for TextFieldWidget (Minecraft 1.20.1): an editable line of text with a max length and a changed listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private static final int MAX_LENGTH = 32;

    private String text = "";
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    // setText: cut to the max length, then tells the changed listener
    public void method_1852(String text) {
        this.text = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    // getText
    public String method_1882() {
        return text;
    }

    // setChangedListener
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    // a click takes focus
    @Override
    protected void method_25348(double mouseX, double mouseY) {
        // Only takes focus; the real widget also moves the cursor to the click.
        method_25365(true);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.record("field", field_22760, field_22761, field_22758 + " " + field_22759
                + (text.isEmpty() ? "" : " " + text) + (method_25370() ? " *" : ""));
    }
}
