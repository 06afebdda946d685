// Example host: plays the part of Fabric Loader and the Minecraft client, which cannot be had here, and no
// more. It starts the mod from fabric.mod.json, joins a world, ticks and draws frames, teleports, and opens
// the settings screen. The tests drive the mod through the same methods. Never part of the mod's jar.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_434;
import net.minecraft.class_437;
import net.minecraft.class_631;
import net.minecraft.class_638;
import net.minecraft.class_746;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ExampleHost {
    private static Object renderer;
    private static Method frameHook;

    public static void main(String[] args) throws Exception {
        ModMenuApi modMenu = start();

        System.out.println("== join: terrain screen for 10 ticks, then chunks arrive 8 a tick");
        class_310 client = new class_310();
        client.field_1690.viewDistance = 4;
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(8, 64, 8);
        client.method_1507(new class_434());
        runUntilUncovered(client);

        System.out.println("== teleport: 100 blocks in one tick");
        client.field_1724.method_5814(108, 64, 8);
        runUntilUncovered(client);

        System.out.println("== settings screen, from Mod Menu");
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        client.method_1507(parent);
        client.method_1507(modMenu.getModConfigScreenFactory().create(parent));
        for (class_339 widget : client.field_1755.method_25396()) {
            System.out.println("  " + widget.method_25369().getString() + (widget.field_22763 ? "" : " (inactive)"));
        }
        press(client.field_1755, "Done");
        System.out.println("after Done the open screen is: " + client.field_1755.method_25440().getString());
    }

    /** Does what the loader does with fabric.mod.json: runs each client entrypoint, and returns the modmenu one. */
    public static ModMenuApi start() throws Exception {
        JsonObject entrypoints = json("fabric.mod.json").getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        return (ModMenuApi) create(entrypoints.getAsJsonArray("modmenu").get(0).getAsString());
    }

    public static void tick(class_310 client) {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** One frame: the open screen, then the frame mixin's handler where the woven render calls it. */
    public static List<String> frame(class_310 client) throws Exception {
        class_332 context = new class_332(client);
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, 0, 0, 0.0f);
        }
        frameHook().invoke(renderer, new CallbackInfo("method_3192", false), context);
        return context.record;
    }

    /** The cover's alpha in a frame's record, from the colour of its fill. */
    private static float coverAlpha(List<String> record) {
        return record.stream().filter(line -> line.startsWith("fill")).findFirst()
            .map(line -> Integer.parseInt(line.substring(line.indexOf('#') + 1, line.indexOf('#') + 3), 16) / 255.0f)
            .orElse(0.0f);
    }

    /** Loads up to perTick of the missing chunks in view, nearest first; the terrain is done on a tick that
     *  finds none missing. */
    public static void loadChunks(class_310 client, int perTick) {
        class_1923 at = client.field_1724.method_31476();
        class_631 chunks = client.field_1687.method_2935();
        int left = perTick;
        for (int d = 0; d <= client.field_1690.method_38521(); d++) {
            for (int dx = -d; dx <= d; dx++) {
                for (int dz = -d; dz <= d; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == d && left > 0
                            && !chunks.method_12123(at.field_9181 + dx, at.field_9180 + dz)) {
                        chunks.load(at.field_9181 + dx, at.field_9180 + dz);
                        left--;
                    }
                }
            }
        }
        client.field_1769.terrainDone = left == perTick;
    }

    /** The screen's widget whose label starts with the given text. */
    public static class_339 widget(class_437 screen, String label) {
        return screen.method_25396().stream()
            .filter(w -> w.method_25369().getString().startsWith(label)).findFirst().orElseThrow();
    }

    /** Clicks the middle of that widget. */
    public static boolean press(class_437 screen, String label) {
        class_339 widget = widget(screen, label);
        return widget.method_25402(widget.field_22760 + widget.field_22758 / 2.0,
            widget.field_22761 + widget.field_22759 / 2.0, 0);
    }

    /** 20 ticks a second with three frames after each, printing a frame whenever the cover's alpha has moved
     *  by a tenth or more, until the cover has come and gone. */
    private static void runUntilUncovered(class_310 client) throws Exception {
        float shown = -1.0f;
        boolean covered = false;
        for (int tick = 1; tick <= 600; tick++) {
            if (client.field_1755 instanceof class_434) {
                if (tick > 10) {
                    client.method_1507(null);
                }
            } else {
                loadChunks(client, 8);
            }
            tick(client);
            for (int f = 0; f < 3; f++) {
                List<String> record = frame(client);
                // -1 for a frame with nothing drawn, so that the step to it is printed too.
                float alpha = record.isEmpty() ? -1.0f : coverAlpha(record);
                if (Math.abs(alpha - shown) >= 0.1f) {
                    System.out.printf("tick %3d frame %d: %s%n", tick, f, record.isEmpty() ? "(nothing drawn)" : record);
                    shown = alpha;
                }
                covered |= alpha > 0.0f;
                if (covered && record.isEmpty()) {
                    return;
                }
                Thread.sleep(16);
            }
        }
        throw new IllegalStateException("the cover never lifted");
    }

    private static Method frameHook() throws Exception {
        if (frameHook == null) {
            JsonObject config = json(json("fabric.mod.json").getAsJsonArray("mixins").get(0).getAsString());
            for (JsonElement name : config.getAsJsonArray("client")) {
                Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
                for (Method method : mixin.getDeclaredMethods()) {
                    if (Arrays.equals(method.getParameterTypes(), new Class<?>[] {CallbackInfo.class, class_332.class})) {
                        method.setAccessible(true);
                        frameHook = method;
                        renderer = create(mixin.getName());
                    }
                }
            }
        }
        return frameHook;
    }

    private static Object create(String className) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static JsonObject json(String resource) throws Exception {
        try (Reader in = new InputStreamReader(
                ExampleHost.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
