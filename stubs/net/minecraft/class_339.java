// Stand-in for Minecraft's ClickableWidget (class_339): a labelled box that takes a player's click.
package net.minecraft;

public abstract class class_339 {
    public int field_22760;
    public int field_22761;
    public int field_22758;
    public int field_22759;
    public boolean field_22763 = true;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        field_22760 = x;
        field_22761 = y;
        field_22758 = width;
        field_22759 = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    /** A mouse click: only an active widget under the mouse takes it. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any button counts and no click sound plays here, unlike Minecraft, which also needs a
        // valid button and a visible widget.
        if (!field_22763 || mouseX < field_22760 || mouseY < field_22761
                || mouseX >= field_22760 + field_22758 || mouseY >= field_22761 + field_22759) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    public abstract void method_25348(double mouseX, double mouseY);

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(class_310.method_1551().field_1772, message, field_22760 + field_22758 / 2,
            field_22761 + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }
}
