// Stand-in for Minecraft's MinecraftClient (class_310): the world, the player, the open screen and the parts
// the mod reads. The host creates one and fills it in.
package net.minecraft;

public final class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_761 field_1769 = new class_761();
    public final class_327 field_1772 = new class_327();
    /** The window's size in GUI pixels. */
    public int scaledWidth = 1920;
    public int scaledHeight = 1080;
    private final class_1060 textureManager = new class_1060();
    private final class_3300 resourceManager = new class_3300();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, scaledWidth, scaledHeight);
        }
    }
}
