// Stand-in for Minecraft's GameOptions (class_315).
package net.minecraft;

public final class class_315 {
    public int viewDistance = 12;

    public int method_38521() {
        return viewDistance;
    }
}
