/*
 * Drives the mod end to end through the example host: the host's start runs the entrypoints once
 * for the class, then each test builds a client, ticks it and reads back what a frame records. The
 * curtain's alpha is sampled ahead of the clock through Curtain.alpha, so fades are checked
 * without waiting them out. Tests share one config file and one picture folder, so reset empties
 * both, reloads defaults and sets a zero minimum hold before each test. The join and leave helpers
 * stand for entering and leaving a world, and each ends with one tick.
 */
package com.garnovel.curtain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static host.ExampleHost.frame;
import static host.ExampleHost.loadChunks;
import static host.ExampleHost.press;
import static host.ExampleHost.tick;
import static host.ExampleHost.widget;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_434;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod as the example host joins it; runs in target/test-run. */
class CurtainTest {
    /**
     * Resolved against the working directory, the config folder the FabricLoader stub creates, so
     * the tests read the very file the mod writes.
     */
    private static final Path FILE = Path.of("config", "garnovel_curtain.json").toAbsolutePath();
    /**
     * The record line for a fully opaque black cover over the whole frame, which frames are
     * compared against.
     */
    private static final String BLACK = "fill 0,0..1920,1080 #FF000000 z1000";
    /**
     * Tint and blend state expected at the end of every picture line: untinted, fully opaque,
     * blending on.
     */
    private static final String OPAQUE = "colour 1.00,1.00,1.00,1.00 blend true z1000";
    private static ModMenuApi modMenu;
    /**
     * Read straight after the first start, with the file deleted beforehand, so it holds every
     * default; later tests compare rewritten files against it.
     */
    private static JsonObject writtenAtStart;
    private class_310 client;
    private CurtainConfig cfg;

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(FILE);
        modMenu = host.ExampleHost.start();
        writtenAtStart = readConfig();
    }

    @BeforeEach
    void reset() throws Exception {
        client = new class_310();
        tick(client); // no world: the curtain is idle and forgets the last world
        // Empties the picture folder so that images written by one test cannot be picked up by
        // another.
        try (Stream<Path> files = Files.list(CurtainImage.folder())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.delete(file);
            }
        }
        Files.deleteIfExists(FILE);
        // Loading with no file falls back to defaults, so cfg starts from the same values in every
        // test.
        CurtainConfig.load();
        cfg = CurtainConfig.get();
        // A zero minimum hold lets the five ready ticks alone lift the cover, without waiting out
        // the default 0.3 s.
        cfg.minHold = 0;
        cfg.teleportFadeIn = 0.8;
    }

    @Test
    void startWritesTheConfigWithEverySetting() {
        // Eleven keys, one for each setting the settings screen shows.
        assertEquals(Set.of("onJoin", "onTeleport", "joinFadeOut", "teleportFadeIn", "teleportFadeOut", "minHold",
            "maxWait", "chunkRadius", "teleportDistance", "image", "imageFit"), writtenAtStart.keySet());
    }

    @Test
    void joinCoversAtOnceAndFadesOutEasedOnceTheWorldIsReady() throws Exception {
        // The terrain screen keeps the hold from counting ready ticks, so the cover stays fully
        // black until the screen is closed.
        client.method_1507(new class_434());
        join();
        assertEquals(List.of(BLACK), frame(client));
        client.method_1507(null);
        // Join's tick ran with the screen open, so these four ticks are four ready ticks and the
        // fifth lifts.
        ticks(4);
        assertFalse(lifted());
        // From the lift, 500 ms of 2000 gives t = 0.25 and 3t² − 2t³ = 0.156, so alpha is 1 −
        // 0.156 = 0.84; at 2000 ms it reaches zero.
        ticks(1);
        // A quarter into the 2 s join fade-out, smoothstep leaves 0.84.
        assertEquals(0.84f, alphaIn(500), 0.02f);
        assertEquals(0.0f, alphaIn(2000));
    }

    @Test
    void theHoldNeedsFiveReadyTicksInARowWithEveryConditionMet() throws Exception {
        // View distance 2 with the default chunk radius 2, so join loads the square within two
        // chunks of the player.
        client.field_1690.viewDistance = 2;
        client.method_1507(new class_434());
        join();
        ticks(6);
        assertFalse(lifted()); // terrain screen open
        client.method_1507(null);
        // Screen closed but terrain not done: still no ready tick.
        client.field_1769.terrainDone = false;
        ticks(6);
        assertFalse(lifted());
        client.field_1769.terrainDone = true;
        // Raising both to 3 asks for a ring of chunks that join never loaded.
        client.field_1690.viewDistance = 3;
        cfg.chunkRadius = 3;
        ticks(6);
        assertFalse(lifted()); // a ring of chunks missing
        client.field_1690.viewDistance = 2; // the radius never goes past the view distance
        ticks(4);
        // After four ready ticks, one unready tick resets the count, so four more are still not
        // enough.
        client.field_1769.terrainDone = false;
        ticks(1);
        client.field_1769.terrainDone = true;
        ticks(4);
        assertFalse(lifted()); // the count started again
        ticks(1);
        assertTrue(lifted());
    }

    @Test
    void minHoldDelaysTheLiftAndMaxWaitEndsTheHoldRegardless() throws Exception {
        // With half a second of minimum hold, five ready ticks do not lift the cover until 550 ms
        // have passed.
        cfg.minHold = 0.5;
        join();
        ticks(6);
        assertFalse(lifted());
        Thread.sleep(550);
        ticks(1);
        assertTrue(lifted());

        leave();
        // A maxWait of 0.1 s ends the hold although the terrain screen stays open and no tick is
        // ever ready.
        cfg.maxWait = 0.1;
        client.method_1507(new class_434());
        join();
        assertFalse(lifted());
        Thread.sleep(150);
        ticks(1);
        assertTrue(lifted());
    }

    @Test
    void aTeleportFadesInAndAChangeOfWorldCoversAtOnce() throws Exception {
        cfg.onJoin = false;
        join();
        // A new world object with the same player covers at full black on the next tick, with no
        // fade-in, even with onJoin off.
        client.field_1687 = new class_638();
        ticks(1);
        assertEquals(List.of(BLACK), frame(client));

        leave();
        join();
        client.field_1724.method_5814(8 + 16, 64, 8); // 16 blocks is not more than teleportDistance
        ticks(1);
        assertEquals(0.0f, alphaIn(200));
        // 33 blocks from the start exceeds the 16-block limit and starts the 0.8 s teleport
        // fade-in.
        client.field_1724.method_5814(8 + 33, 64, 8);
        ticks(1);
        assertEquals(0.5f, alphaIn(400), 0.05f); // half-way through the teleport fade-in
    }

    @Test
    void aCloseDuringTheFadeOutClimbsFromTheCurrentAlpha() throws Exception {
        // A 1 s join fade-out, so 500 ms after the lift the alpha sits between 0.2 and 0.8.
        cfg.joinFadeOut = 1.0;
        join();
        ticks(5);
        Thread.sleep(500);
        float before = Curtain.alpha(class_156.method_658());
        client.field_1724.method_5814(108, 64, 8);
        ticks(1);
        assertTrue(before > 0.2f && before < 0.8f);
        // The fade-in climbs from before, not from zero: with before = 0.5, 400 ms of 0.8 s gives
        // 0.5 + 0.5 × 0.5 = 0.75.
        assertEquals(before + (1 - before) * 0.5f, alphaIn(400), 0.05f);
    }

    @Test
    void aCloseDuringFadeInOrHoldKeepsTheFadeInAndTakesTheNewFadeOut() throws Exception {
        cfg.onJoin = false;
        join();
        // 100 blocks starts a teleport fade-in.
        client.field_1724.method_5814(108, 64, 8);
        ticks(1);
        client.field_1687 = new class_638(); // would be full black at once if it started over
        ticks(1);
        assertTrue(alphaIn(0) < 1.0f);

        leave();
        cfg.onJoin = true;
        join();
        // Join's one tick left the hold counting, so this teleport arrives during the hold and the
        // cover stays black.
        client.field_1724.method_5814(108, 64, 8);
        ticks(1);
        assertEquals(List.of(BLACK), frame(client));
        // Five ticks lift it, and the fade-out is the 1 s teleport one: 500 ms of 1 s is t = 0.5,
        // which gives alpha 0.5.
        ticks(5);
        assertEquals(0.5f, alphaIn(500), 0.03f); // the 2 s join fade-out would still be at 0.84
    }

    @Test
    void onJoinAndOnTeleportOffDrawNothing() throws Exception {
        cfg.onJoin = false;
        cfg.onTeleport = false;
        join();
        client.field_1724.method_5814(108, 64, 8);
        ticks(1);
        assertEquals(0.0f, alphaIn(200));
        // A world change, which covered with onJoin off in the teleport test, draws nothing once
        // onTeleport is off as well.
        client.field_1687 = new class_638();
        ticks(1);
        assertEquals(List.of(), frame(client));
    }

    @Test
    void leavingDropsTheCoverAndTheNextWorldGetsItsOwnJoinCover() throws Exception {
        // Teleports are off, so only join covers are in play.
        cfg.onTeleport = false;
        join();
        // Leaving while the cover is held drops it at once, and the next join starts a cover of
        // its own.
        leave();
        assertEquals(List.of(), frame(client));
        join();
        assertEquals(List.of(BLACK), frame(client));
    }

    @Test
    void theCoverIsDrawnLastOverTheOpenScreen() throws Exception {
        join();
        // The settings screen draws its widgets first, so the cover must be the last record line.
        client.method_1507(settings(null));
        List<String> drawn = frame(client);
        assertTrue(drawn.size() > 1);
        assertEquals(BLACK, drawn.get(drawn.size() - 1));
        leave();
        // The screen stays open after leaving, but no fill is drawn.
        assertTrue(frame(client).stream().noneMatch(line -> line.startsWith("fill")));
    }

    @Test
    void thePictureIsDrawnOverTheBlackAsImageFitSaysAndReloadedWhenItsFileChanges() throws Exception {
        Path file = CurtainImage.folder().resolve("p.png");
        png(file, 1000, 1000);
        cfg.image = "p.png";
        join();
        String texture = "texture garnovel_curtain:custom at %s region 0,0 1000x1000 of 1000x1000 " + OPAQUE;
        // A 1000×1000 picture on 1920×1080: cover scales by max(1.92, 1.08) to 1920×1920, centred
        // at y = (1080 − 1920) / 2 = −420; contain scales by 1.08 to 1080×1080 at x = 420; stretch
        // fills the frame.
        assertEquals(List.of(BLACK, String.format(texture, "0,-420 size 1920x1920")), frame(client));
        cfg.imageFit = "contain";
        assertEquals(String.format(texture, "420,0 size 1080x1080"), frame(client).get(1));
        cfg.imageFit = "stretch";
        assertEquals(String.format(texture, "0,0 size 1920x1080"), frame(client).get(1));
        png(file, 500, 250);
        // Moving the modified time 5 s ahead makes the rewrite count as a change even when it
        // falls in the same clock step as the first write.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 5000));
        assertTrue(frame(client).get(1).contains("of 500x250"));
    }

    @Test
    void aPictureThatCannotBeLoadedLeavesPlainBlack() throws Exception {
        // The file outside the folder exists and is a valid PNG, so only leaving the folder can
        // keep it undrawn.
        png(CurtainImage.folder().resolveSibling("outside.png"), 10, 10);
        Files.writeString(CurtainImage.folder().resolve("broken.png"), "not a png");
        join();
        // A path out of the folder, an absent file, a file that is not a PNG and a missing
        // resource each fall back to the black fill alone.
        for (String image : List.of("../outside.png", "missing.png", "broken.png", "garnovel_curtain:missing.png")) {
            cfg.image = image;
            assertEquals(List.of(BLACK), frame(client), image);
        }
    }

    @Test
    void aResourcePictureIsSizedFromItsPngHeader() throws Exception {
        join();
        Path classes = Path.of(CurtainTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Written under the test classes' output root, so the class loader finds it as a resource
        // in the mod's namespace.
        png(classes.resolve("assets/garnovel_curtain/textures/test.png"), 300, 200);
        cfg.image = "garnovel_curtain:textures/test.png";
        String drawn = frame(client).get(1);
        assertTrue(drawn.startsWith("texture garnovel_curtain:textures/test.png") && drawn.contains("of 300x200"));
    }

    @Test
    void theConfigFileTakesDefaultsForMissingKeysAndReplacesWhatItCannotRead() throws Exception {
        // One key only: the rest take defaults, and the file is rewritten with all of them.
        Files.writeString(FILE, "{\"minHold\": 1.5}");
        CurtainConfig.load();
        assertEquals(1.5, CurtainConfig.get().minHold);
        assertEquals(10.0, CurtainConfig.get().maxWait);
        assertEquals(writtenAtStart.keySet(), readConfig().keySet());
        // An empty file and broken JSON both reset every setting to its default and rewrite the
        // file to match the one written at start.
        for (String unreadable : List.of("", "{ not json")) {
            Files.writeString(FILE, unreadable);
            CurtainConfig.load();
            assertEquals(0.3, CurtainConfig.get().minHold);
            assertEquals(writtenAtStart, readConfig());
        }
    }

    @Test
    void theSettingsScreenShowsEveryOptionInEnglishAndDoneSavesAndReturns() throws Exception {
        join();
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        client.method_1507(parent);
        class_437 screen = settings(parent);
        client.method_1507(screen);
        assertEquals(List.of("Cover on join: ON", "Cover on teleport: ON", "Join fade-out: 2.0s",
            "Teleport fade-in: 0.8s", "Teleport fade-out: 1.0s", "Minimum hold: 0.0s", "Maximum wait: 10.0s",
            "Chunk radius: 2", "Teleport distance: 16 blocks", "Picture fit: Cover", "Picture: No picture",
            "Open picture folder", "Test", "Done"), labels(screen));
        assertTrue(frame(client).contains("text \"Curtain Settings\" centred 960,440 #FFFFFF"));
        // Buttons change cfg at once; Done writes it to the file and reopens the parent.
        press(screen, "Cover on join");
        press(screen, "Picture fit");
        assertEquals("contain", cfg.imageFit);
        press(screen, "Done");
        assertSame(parent, client.field_1755);
        assertFalse(readConfig().get("onJoin").getAsBoolean());
    }

    @Test
    void slidersSnapToTheirStepAndThePictureCycleKeepsAConfiguredName() throws Exception {
        png(CurtainImage.folder().resolve("a.png"), 2, 2);
        Files.writeString(CurtainImage.folder().resolve("notes.txt"), "");
        // A resource name rather than a file in the folder, to show that the cycle keeps it.
        cfg.image = "minecraft:x.png";
        class_437 screen = settings(null);
        client.method_1507(screen);
        // Each fraction is the wanted value over the track's length: 0.137 of 2 s is stored as
        // 0.15, 0.1 of 5 s shows 0.1s, and 3.2 of 8 chunks is stored as 3.
        slide(screen, "Teleport fade-in", 0.137 / 2);
        assertEquals(0.15, cfg.teleportFadeIn, 1e-9);
        slide(screen, "Teleport fade-out", 0.1 / 5);
        slide(screen, "Chunk radius", 3.2 / 8);
        assertEquals(3, cfg.chunkRadius);
        assertTrue(labels(screen).containsAll(List.of("Teleport fade-in: 0.15s", "Teleport fade-out: 0.1s",
            "Chunk radius: 3", "Picture: minecraft:x.png")));
        // The cycle runs from the configured name to no picture, then through the folder's PNGs,
        // skipping notes.txt, and back to the configured name.
        press(screen, "Picture:");
        assertEquals("", cfg.image);
        press(screen, "Picture:");
        assertEquals("a.png", cfg.image);
        press(screen, "Picture:");
        assertEquals("minecraft:x.png", cfg.image);
        // With image null in the file, the label shows no picture and the first press picks a.png.
        Files.writeString(FILE, "{\"image\": null}");
        CurtainConfig.load();
        screen = settings(null);
        client.method_1507(screen);
        assertTrue(labels(screen).contains("Picture: No picture"));
        press(screen, "Picture:");
        assertEquals("a.png", CurtainConfig.get().image);
    }

    @Test
    void openFolderCreatesTheFolderAndHandsItToTheSystem() throws Exception {
        class_437 screen = settings(null);
        client.method_1507(screen);
        Path folder = CurtainImage.folder();
        // The folder is removed first, so the press must create it before passing it to the host's
        // opener, whose list records each file it opens.
        Files.delete(folder);
        press(screen, "Open picture folder");
        assertTrue(Files.isDirectory(folder));
        List<?> opened = class_156.method_668().opened;
        assertEquals(folder.toFile(), opened.get(opened.size() - 1));
    }

    @Test
    void theTestButtonWorksOnlyInAWorldAndRunsACoverWithTheTeleportTimings() throws Exception {
        client.method_1507(settings(null));
        // With no world, the Test press reports false and the settings screen stays open.
        assertFalse(press(client.field_1755, "Test"));
        assertTrue(client.field_1755 instanceof CurtainScreen);

        cfg.onJoin = false;
        join();
        client.method_1507(settings(null));
        // Set without pressing Done, so finding 7 in the file shows that Test saves too.
        cfg.maxWait = 7;
        assertTrue(press(client.field_1755, "Test"));
        assertNull(client.field_1755);
        assertEquals(7.0, readConfig().get("maxWait").getAsDouble());
        // Test closes the screen and starts a cover with the 0.8 s teleport fade-in, half-way at
        // 400 ms.
        assertEquals(0.5f, alphaIn(400), 0.05f);
    }

    /** A world with every chunk in view loaded and its terrain done, and one tick. */
    private void join() {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(8, 64, 8);
        loadChunks(client, Integer.MAX_VALUE);
        // loadChunks sets terrainDone false on any tick that loaded a chunk, which this one did,
        // so it is set true here.
        client.field_1769.terrainDone = true;
        ticks(1);
    }

    private void leave() {
        // Both world and player go, and the tick lets the curtain see that the world is left.
        client.field_1687 = null;
        client.field_1724 = null;
        ticks(1);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick(client);
        }
    }

    private static float alphaIn(long ms) {
        // Samples the cover's alpha ms milliseconds ahead on class_156's millisecond clock,
        // without waiting.
        return Curtain.alpha(class_156.method_658() + ms);
    }

    /** Past the hold: the fade-out has begun a quarter of a second on. */
    private static boolean lifted() {
        // With the 2 s join fade-out, 250 ms in gives t = 0.125 and alpha 1 − 0.043 = 0.957, below
        // 0.99, while a held cover stays at 1.
        return alphaIn(250) < 0.99f;
    }

    private static List<String> labels(class_437 screen) {
        // The message of each child widget, in the screen's order.
        return screen.method_25396().stream().map(w -> w.method_25369().getString()).toList();
    }

    private static void slide(class_437 screen, String label, double value) {
        class_339 slider = widget(screen, label);
        // Clicks at value's fraction of the track, taken as the width less 4 pixels at each end: 0
        // lands 4 pixels in, 1 lands 4 pixels before the right edge.
        slider.method_25402(slider.field_22760 + 4 + value * (slider.field_22758 - 8), slider.field_22761 + 1, 0);
    }

    private static class_437 settings(class_437 parent) {
        // The factory from the modmenu entrypoint, called with the parent that Done returns to.
        return modMenu.getModConfigScreenFactory().create(parent);
    }

    private static void png(Path file, int width, int height) throws Exception {
        Files.createDirectories(file.getParent());
        // A blank ARGB image, since only its size matters here; parent folders are created first.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    private static JsonObject readConfig() throws Exception {
        // Throws if the file is missing or its top level is not a JSON object.
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }
}
