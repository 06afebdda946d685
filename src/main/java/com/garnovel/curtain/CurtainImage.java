package com.garnovel.curtain;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Loads the single configured picture — either a resource location inside the
 * game or a file dropped in config/garnovel_curtain/ — and watches the file's
 * modification time so swapping the picture while the game is open needs no
 * restart. Anything that cannot be read falls back to "no picture", which
 * leaves the cover plain black.
 */
final class CurtainImage {

    /** Where a picture from the config folder is registered inside the game. */
    private static final class_2960 CUSTOM = class_2960.method_60655("garnovel_curtain", "custom");

    private static String loadedKey = "";
    private static class_2960 texture;
    /**
     * Size of the last picture that loaded. Only read by Curtain when texture() is non-null.
     */
    private static int width;
    private static int height;

    private CurtainImage() {}

    /** The curtain folder inside config/, created on first use so it is there
     *  to drop pictures into. */
    static Path folder() {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("garnovel_curtain");
        try {
            Files.createDirectories(dir);
        } catch (IOException ignored) {
            // loading from here then fails and the cover stays black
        }
        return dir;
    }

    /** The PNGs in the curtain folder, sorted — for the config screen. */
    static List<String> files() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> list = Files.list(folder())) {
            list.map(p -> p.getFileName().toString())
                .filter(n -> n.toLowerCase().endsWith(".png"))
                .sorted()
                .forEach(out::add);
        } catch (IOException ignored) {
            // unreadable folder: the config screen offers no files
        }
        return out;
    }

    /** The texture for the current config, (re)loading it if the file changed.
     *  Returns null for "no picture" or when it could not be loaded. */
    static class_2960 texture() {
        // A null image is handled like an empty one, and surrounding spaces are ignored.
        String name = CurtainConfig.get().image == null ? "" : CurtainConfig.get().image.trim();
        // Cache key: the name plus the file's mtime, so editing the PNG on
        // disk takes effect live. A ':' marks a resource location, which is
        // loaded once per name.
        String key = name;
        Path file = null;
        if (!name.isEmpty() && !name.contains(":")) {
            // Normalizing resolves any ".." before load() checks that the path stays inside
            // folder().
            file = folder().resolve(name).normalize();
            try {
                key = name + "@" + Files.getLastModifiedTime(file).toMillis();
            } catch (IOException missing) {
                key = name + "@missing"; // not there yet — retried once the file appears
            }
        }
        // An unchanged key never reloads, so a file that failed to load is retried only once its
        // name or modification time changes.
        if (!key.equals(loadedKey)) {
            loadedKey = key;
            texture = null;
            if (!name.isEmpty()) {
                load(name, file);
            }
        }
        return texture;
    }

    static int width() {
        return width;
    }

    static int height() {
        return height;
    }

    /** Loads the chosen picture and remembers its size. On any failure the
     *  texture stays null and the cover stays black. */
    private static void load(String name, Path file) {
        class_310 client = class_310.method_1551();
        try {
            if (file != null) {
                if (!file.startsWith(folder())) {
                    throw new IOException("outside the curtain folder");
                }
                try (InputStream in = Files.newInputStream(file)) {
                    class_1011 image = class_1011.method_4309(in);
                    // Register under the stable local id so the texture
                    // manager owns the GPU resource.
                    width = image.method_4307();
                    height = image.method_4323();
                    client.method_1531().method_4616(CUSTOM, new class_1043(image));
                    texture = CUSTOM;
                }
            } else {
                // Read just the header for the dimensions — the texture manager
                // loads the pixels itself when the texture is drawn.
                class_2960 id = class_2960.method_60654(name);
                try (InputStream in = client.method_1478().getResourceOrThrow(id).method_14482()) {
                    // IHDR puts width at byte 16 and height at byte 20 of a
                    // PNG, after the 8-byte signature and the 8-byte chunk header.
                    ByteBuffer head = ByteBuffer.wrap(in.readNBytes(24));
                    width = head.getInt(16);
                    height = head.getInt(20);
                }
                // Set only after the header was read, so a missing resource leaves texture null.
                texture = id;
            }
        } catch (IOException | RuntimeException e) {
            Curtain.LOGGER.warn("Curtain picture '{}' could not be loaded; using black", name, e);
            texture = null;
        }
    }
}
