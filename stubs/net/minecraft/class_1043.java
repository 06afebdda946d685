// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture holding a decoded image.
package net.minecraft;

public final class class_1043 {
    public final class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }
}
