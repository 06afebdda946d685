// Stand-in for Minecraft's GameRenderer (class_757), the target of the mod's frame mixin. No mixin is woven
// here: the host calls the mixin's handler itself.
package net.minecraft;

public final class class_757 {
}
