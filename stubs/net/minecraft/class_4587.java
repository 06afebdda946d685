// Stand-in for Minecraft's MatrixStack (class_4587): a stack of translations.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = new float[3];

    public void method_22903() {
        stack.push(top.clone());
    }

    public void method_22909() {
        top = stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public float z() {
        return top[2];
    }
}
