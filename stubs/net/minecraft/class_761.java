// Stand-in for Minecraft's WorldRenderer (class_761): the host says when its terrain is done.
package net.minecraft;

public final class class_761 {
    public boolean terrainDone;

    public boolean method_3281() {
        return terrainDone;
    }
}
