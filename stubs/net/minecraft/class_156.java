// Stand-in for Minecraft's Util (class_156): the millisecond clock and the operating system that opens folders.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }

    public static class_158 method_668() {
        return OPERATING_SYSTEM;
    }

    /** Util.OperatingSystem: records and prints what it is asked to open. */
    public static final class class_158 {
        public final List<File> opened = new ArrayList<>();

        public void method_672(File file) {
            opened.add(file);
            System.out.println("[os] open " + file);
        }
    }
}
