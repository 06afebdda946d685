// Stand-in for Minecraft's TextRenderer (class_327): only handed on to the draw context.
package net.minecraft;

public final class class_327 {
}
