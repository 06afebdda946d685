package com.garnovel.curtain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every knob the mod has, read from config/garnovel_curtain.json and edited by
 * the settings screen.
 *
 * "image" is either a resource location inside the game (one containing a
 * ':') or a file name inside the curtain folder (config/garnovel_curtain/). An
 * empty "image" means plain black, and anything that fails to load falls
 * back to black too.
 */
public final class CurtainConfig {

    /**
     * Pretty printing keeps the rewritten file readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("garnovel_curtain.json");

    // ---- when to close ----
    public boolean onJoin = true;
    public boolean onTeleport = true;

    // ---- timings, in seconds ----
    public double joinFadeOut = 2.0;         // after joining a world
    public double teleportFadeIn = 0.15;     // when a teleport starts (quick)
    public double teleportFadeOut = 1.0;     // when the world is back
    public double minHold = 0.3;             // never open sooner than this after full black
    public double maxWait = 10.0;            // give up waiting for the scene, open anyway

    // ---- readiness ----
    public int chunkRadius = 2;              // chunks around the player that must be loaded
    public double teleportDistance = 16.0;   // blocks moved in one tick that count as a teleport

    // ---- the picture (see Curtain.drawImage) ----
    public String image = "";                // "" = plain black
    public String imageFit = "cover";        // cover = fill + crop, contain = whole image, stretch = squash

    /**
     * Null until the first get() or load().
     */
    private static CurtainConfig current;

    public static CurtainConfig get() {
        if (current == null) {
            load();
        }
        return current;
    }

    /** Reads the file, filling in anything it is missing and writing the file
     *  back so it always shows every setting. */
    public static void load() {
        // Gson builds through the no-argument constructor, so keys absent from the file keep the
        // field defaults above.
        current = new CurtainConfig();
        if (Files.exists(FILE)) {
            try (Reader in = Files.newBufferedReader(FILE)) {
                CurtainConfig read = GSON.fromJson(in, CurtainConfig.class);
                // fromJson returns null for an empty file, which keeps the defaults.
                if (read != null) {
                    current = read;
                }
            } catch (IOException | RuntimeException e) {
                Curtain.LOGGER.warn("garnovel_curtain.json could not be read; using defaults", e);
            }
        }
        // Runs after a failed read too, so a file that could not be parsed is replaced by the
        // defaults.
        save();
    }

    /** Rewrites the file from the live values. */
    public static void save() {
        try (Writer out = Files.newBufferedWriter(FILE)) {
            GSON.toJson(current, out);
        } catch (IOException e) {
            // The live values stay in use; only the file is out of date.
            Curtain.LOGGER.warn("garnovel_curtain.json could not be written", e);
        }
    }
}
