// Stand-in for Minecraft's Text (class_2561): literal or translatable text, turned into English through the
// en_us lang files of Minecraft and of each mod on the class path.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    private static Map<String, String> english;

    private final String key;
    private final Object[] args;
    private final boolean literal;

    private class_2561(String key, Object[] args, boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, new Object[0], true);
    }

    public static class_2561 method_43471(String key) {
        return method_43469(key);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args, false);
    }

    public static class_2561 method_43473() {
        return method_43470("");
    }

    public String getString() {
        if (literal) {
            return key;
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray();
        return String.format(english().getOrDefault(key, key), shown);
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Only en_us is read, whereas the game loads the chosen language over it.
     */
    private static synchronized Map<String, String> english() {
        if (english == null) {
            english = new HashMap<>();
            ClassLoader loader = class_2561.class.getClassLoader();
            try {
                load(loader.getResource("assets/minecraft/lang/en_us.json"));
                for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id = read(mod).get("id").getAsString();
                    load(loader.getResource("assets/" + id + "/lang/en_us.json"));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return english;
    }

    private static void load(URL lang) throws IOException {
        if (lang != null) {
            read(lang).entrySet().forEach(e -> english.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    private static JsonObject read(URL url) throws IOException {
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
