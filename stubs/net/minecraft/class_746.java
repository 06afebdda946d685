// Stand-in for Minecraft's ClientPlayerEntity (class_746): a position that the host moves.
package net.minecraft;

public final class class_746 {
    private class_243 pos;

    public class_746(double x, double y, double z) {
        method_5814(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    public class_243 method_19538() {
        return pos;
    }

    public class_1923 method_31476() {
        return new class_1923((int) Math.floor(pos.field_1352) >> 4, (int) Math.floor(pos.field_1350) >> 4);
    }
}
