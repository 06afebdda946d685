package com.garnovel.curtain;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_156;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_434;
import net.minecraft.class_638;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A fullscreen black cover, optionally with a picture on it, that fades in
 * when joining a world or teleporting and lifts again once the world behind
 * it is ready.
 *
 *  1. CLOSE (alpha rises to 1):
 *     - when joining a world, if "onJoin" is enabled (shown at once, then the
 *       join fade-out timing);
 *     - on a change of world, if "onTeleport" is enabled (shown at once, then
 *       the teleport fade-out timing);
 *     - on a teleport, if "onTeleport" is enabled AND the player moved more
 *       than "teleportDistance" blocks between two client ticks (teleport
 *       fade-in/out timing).
 *
 *  2. LIFT (alpha falls to 0), checked every tick while fully covering:
 *     - the (2*r+1)^2 chunk area around the player is loaded and the world
 *       renderer reports its terrain done, for READY_TICKS ticks in a row,
 *       with r the smaller of "chunkRadius" and the view distance, and
 *       at least "minHold" seconds have passed at full black, OR
 *     - "maxWait" seconds have passed at full black.
 *
 *  3. Nothing is drawn while the curtain is fully open.
 */
public final class Curtain implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("garnovel_curtain");

    /** How many ticks in a row the world has to be ready before the curtain
     *  lifts. */
    private static final int READY_TICKS = 5;

    /** Where the curtain stands in its fade-in -> hold -> fade-out cycle. */
    private enum Phase { IDLE, IN, HOLD, OUT }

    private static Phase phase = Phase.IDLE;
    /** When the current phase began, so the fades stay smooth regardless of
     *  frame rate — the alpha is always a pure function of this clock. */
    private static long phaseStart;
    /**
     * Alpha at the moment close() began the fade-in. The fade rises linearly from here, so a close
     * during OUT climbs from the current opacity instead of jumping. Example: from 0.4 with in =
     * 0.15 gives 0.7 at t = 0.075 s.
     */
    private static float from;
    private static double fadeIn;
    /**
     * Only this one can change mid-cycle: a close() during IN or HOLD replaces it and leaves
     * fadeIn alone.
     */
    private static double fadeOut;
    /**
     * Consecutive HOLD ticks on which ready() held. Any failing tick and every close() set it back
     * to 0.
     */
    private static int readyTicks;

    // Latest readiness measurement for the log; only used in a sentence.
    private static int seenChunks, wantedChunks;
    private static boolean seenDrawn;

    // Teleport detection: the world instance (a new one on join) and the
    // player's last position.
    private static class_638 lastWorld;
    private static class_243 lastPos;

    @Override
    public void onInitializeClient() {
        CurtainConfig.load();
        ClientTickEvents.END_CLIENT_TICK.register(Curtain::tick);
    }

    /** Paints this frame's cover. Draws nothing while the curtain is fully
     *  open. */
    public static void draw(class_332 context) {
        float alpha = alpha(class_156.method_658());
        if (alpha <= 0.0f) {
            return; // idle — the mod draws nothing here
        }
        int w = context.method_51421();
        int h = context.method_51443();

        // Flush what is already buffered so the cover lands on top of it.
        context.method_51452();
        context.method_51448().method_22903();
        context.method_51448().method_46416(0.0f, 0.0f, 1000.0f); // above any GUI art

        // Black first, the picture over it at the same alpha.
        context.method_25294(0, 0, w, h, Math.round(alpha * 255.0f) << 24);
        class_2960 image = CurtainImage.texture();
        if (image != null) {
            drawImage(context, image, w, h, alpha);
        }
        context.method_51448().method_22909();
        context.method_51452();
    }

    /** Draws the configured picture centred on the screen, scaled as
     *  "imageFit" says. */
    private static void drawImage(class_332 context, class_2960 image, int w, int h, float alpha) {
        // At least 1 keeps the scale divisions below from dividing by zero.
        int iw = Math.max(1, CurtainImage.width());
        int ih = Math.max(1, CurtainImage.height());

        String fit = CurtainConfig.get().imageFit;
        int dw = w;
        int dh = h;
        if (!"stretch".equals(fit)) {
            // Example: a 1000x1000 image on 1920x1080. contain gives scale 1.08, so 1080x1080 at
            // dx 420. cover gives 1.92, so 1920x1920 at dy -420, with the overflow off screen.
            float scale = "contain".equals(fit)
                ? Math.min(w / (float) iw, h / (float) ih)   // whole image visible
                : Math.max(w / (float) iw, h / (float) ih);  // fills, edges cropped
            dw = Math.round(iw * scale);
            dh = Math.round(ih * scale);
        }
        int dx = (w - dw) / 2;
        int dy = (h - dh) / 2;
        RenderSystem.enableBlend();
        context.method_51422(1.0f, 1.0f, 1.0f, alpha);
        context.method_25293(image, dx, dy, dw, dh, 0.0f, 0.0f, iw, ih, iw, ih);
        // Colour and blend are restored so later drawing is not tinted or blended.
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    private static void tick(class_310 client) {
        CurtainConfig cfg = CurtainConfig.get();
        class_638 world = client.field_1687;
        if (world == null || client.field_1724 == null) {
            // Left the world (main menu etc.): nothing to cover yet, and a new
            // world should trigger its own join-curtain from scratch.
            lastWorld = null;
            lastPos = null;
            // Dropping to IDLE here removes the cover at once, even mid-fade, because alpha() is 0
            // in IDLE.
            phase = Phase.IDLE;
            return;
        }
        class_243 pos = client.field_1724.method_19538();

        // ---- detect the closing condition -------------------------------
        if (world != lastWorld) {
            if (lastWorld == null ? cfg.onJoin : cfg.onTeleport) {
                // No world before means a join; otherwise the world changed,
                // which counts as a teleport.
                close(0, lastWorld == null ? cfg.joinFadeOut : cfg.teleportFadeOut);
            }
            lastWorld = world;
        } else if (cfg.onTeleport && lastPos != null
                && pos.method_1025(lastPos) > cfg.teleportDistance * cfg.teleportDistance) {
            close(cfg.teleportFadeIn, cfg.teleportFadeOut);
        }
        // Updated on every tick, including a world change, so the first tick in a new world
        // compares against a position in that world.
        lastPos = pos;

        // ---- advance the phase ------------------------------------------
        long now = class_156.method_658();
        // Seconds since the current phase began. In HOLD this is the time at full black, which
        // both minHold and maxWait measure.
        double held = (now - phaseStart) / 1000.0;
        switch (phase) {
            case IN -> {
                // Phases only advance once per tick. alpha() clamps t with Math.min, so the cover
                // stays at 1 (or 0 in OUT) until the tick switches phase.
                if (held >= fadeIn) {
                    phase = Phase.HOLD;
                    phaseStart = now;
                }
            }
            case HOLD -> {
                // ready() runs only during HOLD, so the counts in the log below come from the last
                // HOLD tick.
                readyTicks = ready(client, cfg) ? readyTicks + 1 : 0;
                // Lift once the scene behind the curtain has arrived (several
                // ready ticks in a row) AND the minimum hold time has passed —
                // or the hard timeout has.
                if ((readyTicks >= READY_TICKS && held >= cfg.minHold) || held >= cfg.maxWait) {
                    // When both conditions hold, the readiness reason is logged, not the timeout.
                    LOGGER.info("Curtain lifted after {} s ({})", String.format("%.2f", held),
                        readyTicks >= READY_TICKS ? "chunks ready"
                            : "gave up waiting: " + seenChunks + "/" + wantedChunks
                                + " chunks loaded, drawing " + (seenDrawn ? "done" : "not done"));
                    phase = Phase.OUT;
                    phaseStart = now;
                }
            }
            case OUT -> {
                if (held >= fadeOut) {
                    // phaseStart is not reset here. IDLE ignores the clock.
                    phase = Phase.IDLE;
                }
            }
            default -> {
            }
        }
    }

    /** "The scene behind the curtain has arrived": the terrain loading screen
     *  is gone, the whole chunk area around the player is loaded, and the
     *  world renderer reports its terrain done. */
    private static boolean ready(class_310 client, CurtainConfig cfg) {
        if (client.field_1755 instanceof class_434) {
            return false;
        }
        // Chunks beyond the view distance are never required. Radius 2 means a 5x5 area of 25
        // chunks, and radius 0 only the player's own chunk.
        int radius = Math.min(cfg.chunkRadius, client.field_1690.method_38521());
        class_1923 center = client.field_1724.method_31476();
        int loaded = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (client.field_1687.method_2935().method_12123(center.field_9181 + dx, center.field_9180 + dz)) {
                    loaded++;
                }
            }
        }
        seenChunks = loaded;
        wantedChunks = (2 * radius + 1) * (2 * radius + 1);
        seenDrawn = client.field_1769.method_3281();
        // Both checks must pass on the same tick. One miss resets readyTicks in tick().
        return loaded == wantedChunks && seenDrawn;
    }

    /** Starts a cover that eases from the current alpha to full (in seconds),
     *  followed by a fade back to all-gone (out seconds). Safe to call while a
     *  curtain is already up: it only takes the new fade-out and restarts the
     *  readiness count, so stacked triggers never pop. */
    public static void close(double in, double out) {
        long now = class_156.method_658();
        // phaseStart is kept, so the minHold and maxWait count still runs from the first full
        // black, and the new fade-in time is ignored.
        if (phase == Phase.IN || phase == Phase.HOLD) {
            fadeOut = out;
            readyTicks = 0;
            return;
        }
        from = alpha(now);
        fadeIn = in;
        fadeOut = out;
        readyTicks = 0;
        // A zero fade-in, or a cover that is already at 1, skips straight to HOLD.
        phase = in > 0 && from < 1.0f ? Phase.IN : Phase.HOLD;
        phaseStart = now;
    }

    /** The cover's current opacity — a pure function of the clock, so the
     *  fades are smooth no matter how low or unsteady the frame rate is. */
    static float alpha(long now) {
        double t = (now - phaseStart) / 1000.0;
        return switch (phase) {
            case IDLE -> 0.0f;
            case IN -> fadeIn <= 0 ? 1.0f : (float) (from + (1.0f - from) * Math.min(1.0, t / fadeIn));
            case HOLD -> 1.0f;
            // Eased fall, e.g. at a quarter of fadeOut smooth gives 0.156, so alpha is 0.84; at
            // the midpoint it is 0.5.
            case OUT -> fadeOut <= 0 ? 0.0f : (float) (1.0 - smooth(Math.min(1.0, t / fadeOut)));
        };
    }

    /** Smoothstep: eases in and out so the cover never pops off. */
    private static double smooth(double x) {
        // Maps 0 to 0 and 1 to 1 with zero slope at both ends. Callers clamp x to at most 1.
        return x * x * (3.0 - 2.0 * x);
    }
}
