// Stand-in for Screen (Minecraft 1.20.1): keeps its child widgets, renders them and routes mouse input and focus.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    protected final class_2561 field_22785; // title
    protected class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height
    protected class_327 field_22793; // textRenderer
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // getTitle
    public class_2561 method_25440() {
        return field_22785;
    }

    // init(client, width, height): clears the children and focus, then init()
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    // init: subclasses add their widgets
    protected void method_25426() {
    }

    // removed: called when another screen replaces this one
    public void method_25432() {
    }

    // tick: subclasses update here
    public void method_25393() {
    }

    // render: draws the child widgets
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_339 widget) widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    // renderBackground: a dark fill over the screen
    public void method_25420(class_332 context) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    // shouldPause
    public boolean method_25421() {
        return true;
    }

    // addDrawableChild
    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    // setInitialFocus
    protected void method_48265(class_364 element) {
        focus(element);
    }

    // getFocused
    public class_364 method_25399() {
        return focused;
    }

    private void focus(class_364 element) {
        if (focused != null && focused != element) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    private class_364 childAt(double mouseX, double mouseY) {
        for (class_364 child : children) {
            if (child.method_25405(mouseX, mouseY)) return child;
        }
        return null;
    }

    // mouseClicked: the first child that takes the click gets the focus
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                focus(child);
                return true;
            }
        }
        return false;
    }

    // mouseDragged: goes to the focused child
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    // mouseReleased: goes to the child under the mouse
    public boolean method_25406(double mouseX, double mouseY, int button) {
        class_364 child = childAt(mouseX, mouseY);
        return child != null && child.method_25406(mouseX, mouseY, button);
    }

    // mouseScrolled: goes to the child under the mouse
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        class_364 child = childAt(mouseX, mouseY);
        return child != null && child.method_25401(mouseX, mouseY, amount);
    }

    // getTooltipFromItem: the name, then a line for each stored enchantment
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        class_2487 nbt = stack.method_7969();
        if (nbt != null) {
            class_2499 list = nbt.method_10554("StoredEnchantments", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 entry = list.method_10602(i);
                lines.add(class_2561.method_43470(enchantmentName(entry.method_10558("id"), entry.method_10550("lvl"))));
            }
        }
        return lines;
    }

    // "minecraft:fire_aspect", 2 -> "Fire Aspect II"
    private static String enchantmentName(String id, int level) {
        String roman = level >= 1 && level <= ROMAN.length ? ROMAN[level - 1] : String.valueOf(level);
        return class_1792.words(id.substring(id.indexOf(':') + 1)) + " " + roman;
    }
}
