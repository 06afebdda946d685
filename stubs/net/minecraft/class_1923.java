// Stand-in for Minecraft's ChunkPos (class_1923).
package net.minecraft;

public final class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        field_9181 = x;
        field_9180 = z;
    }

    /** ChunkPos.toLong: both coordinates packed into one key. */
    public static long method_8331(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }
}
