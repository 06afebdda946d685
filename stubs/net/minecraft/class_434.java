// Stand-in for Minecraft's DownloadingTerrainScreen (class_434), open while a world's terrain arrives.
package net.minecraft;

public final class class_434 extends class_437 {
    public class_434() {
        super(class_2561.method_43473());
    }
}
