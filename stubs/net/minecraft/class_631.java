// Stand-in for Minecraft's ClientChunkManager (class_631): answers from the chunks the host loaded.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_631 {
    private final Set<Long> loaded = new HashSet<>();

    public void load(int x, int z) {
        loaded.add(class_1923.method_8331(x, z));
    }

    public boolean method_12123(int x, int z) {
        return loaded.contains(class_1923.method_8331(x, z));
    }
}
