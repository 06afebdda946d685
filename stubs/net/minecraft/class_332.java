// Stand-in for Minecraft's DrawContext (class_332). Nothing is rendered: each call records, as a line of
// text, what it would paint, so that a run or a test can read a frame.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class class_332 {
    public final List<String> record = new ArrayList<>();
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private float[] shaderColor = {1.0f, 1.0f, 1.0f, 1.0f};

    public class_332(class_310 client) {
        this.client = client;
    }

    public int method_51421() {
        return client.scaledWidth;
    }

    public int method_51443() {
        return client.scaledHeight;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    /** Flushes buffered drawing; nothing is buffered here. */
    public void method_51452() {
    }

    /**
     * The colour is only kept for the record, unlike Minecraft, which passes it to the render
     * system.
     */
    public void method_51422(float r, float g, float b, float a) {
        shaderColor = new float[] {r, g, b, a};
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Corners are recorded as given, unlike Minecraft, which swaps them so the first is the
        // smaller.
        record.add(String.format(Locale.ROOT, "fill %d,%d..%d,%d #%08X z%.0f", x1, y1, x2, y2, color, matrices.z()));
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record.add(String.format(Locale.ROOT,
            "texture %s at %d,%d size %dx%d region %.0f,%.0f %dx%d of %dx%d colour %.2f,%.2f,%.2f,%.2f blend %b z%.0f",
            texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight,
            shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3], RenderSystem.blend, matrices.z()));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        record.add(String.format(Locale.ROOT, "text \"%s\" centred %d,%d #%06X", text.getString(), centerX, y, color));
    }
}
