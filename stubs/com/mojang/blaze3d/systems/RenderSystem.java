// Stand-in for Blaze3D's RenderSystem: keeps the blend state that the draw context records.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean blend;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }
}
