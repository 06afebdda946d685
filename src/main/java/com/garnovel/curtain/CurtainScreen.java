/*
 * Builds a one-panel settings screen whose widgets write each edit straight into the shared
 * CurtainConfig instance, so the curtain's tick and draw code, which call CurtainConfig.get(), see
 * new values at once; the file is rewritten only when the screen closes or the test button is
 * pressed. The layout uses two columns of half-width widgets and moves down 24 pixels per row. The
 * slider helper maps a numeric setting onto the widget's 0..1 position and back, snapped to its
 * step.
 */
package com.garnovel.curtain;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

/**
 * The settings screen: every curtain option on one panel. It reads from and
 * writes straight to CurtainConfig.
 */
public final class CurtainScreen extends class_437 {

    /**
     * The screen shown again when this one closes.
     */
    private final class_437 parent;

    public CurtainScreen(class_437 parent) {
        super(class_2561.method_43471("screen.garnovel_curtain.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        CurtainConfig c = CurtainConfig.get();
        // The panel is at most 400 wide, with a 10-pixel margin on each side otherwise; half
        // leaves a 6-pixel gap between columns, e.g. screen width 300 gives w 280, x 10, half 137,
        // x2 153.
        int w = Math.min(400, field_22789 - 20);
        int x = (field_22789 - w) / 2;
        int half = (w - 6) / 2;
        int x2 = x + half + 6;
        int y = top();

        // ---- behaviour ----------------------------------------------------
        method_37063(class_5676.method_32613(c.onJoin)
            .method_32617(x, y, half, 20, class_2561.method_43471("screen.garnovel_curtain.on_join"),
                (b, v) -> c.onJoin = v));
        method_37063(class_5676.method_32613(c.onTeleport)
            .method_32617(x2, y, half, 20, class_2561.method_43471("screen.garnovel_curtain.on_teleport"),
                (b, v) -> c.onTeleport = v));
        y += 24;

        // ---- timing -------------------------------------------------------
        slider(x, y, half, "join_fade_out", 0, 10, 0.1, "s", () -> c.joinFadeOut, v -> c.joinFadeOut = v);
        slider(x2, y, half, "teleport_fade_in", 0, 2, 0.05, "s", () -> c.teleportFadeIn, v -> c.teleportFadeIn = v);
        y += 24;
        slider(x, y, half, "teleport_fade_out", 0, 5, 0.1, "s", () -> c.teleportFadeOut, v -> c.teleportFadeOut = v);
        slider(x2, y, half, "min_hold", 0, 5, 0.1, "s", () -> c.minHold, v -> c.minHold = v);
        y += 24;
        slider(x, y, half, "max_wait", 1, 30, 0.5, "s", () -> c.maxWait, v -> c.maxWait = v);
        // Rounding to step 1 inside the slider happens before the int cast, so the cast only drops
        // a zero fraction.
        slider(x2, y, half, "chunk_radius", 0, 8, 1, "", () -> c.chunkRadius, v -> c.chunkRadius = (int) v);
        y += 24;
        slider(x, y, half, "teleport_distance", 4, 128, 1, "", () -> c.teleportDistance,
            v -> c.teleportDistance = v);

        // ---- the picture, or plain black when none is chosen -------------
        method_37063(class_5676
            .method_32606((String f) -> class_2561.method_43471("screen.garnovel_curtain.fit." + f))
            .method_32624("cover", "contain", "stretch")
            .method_32619(c.imageFit == null ? "cover" : c.imageFit)
            .method_32617(x2, y, half, 20, class_2561.method_43471("screen.garnovel_curtain.image_fit"),
                (b, v) -> c.imageFit = v));
        // The fit button shares the row with the teleport-distance slider, so y advances only
        // after both.
        y += 24;
        // The list holds the PNGs found in the curtain folder; a configured
        // name that is not among them (such as a resource location) is kept
        // and shown as its own entry.
        List<String> images = new ArrayList<>();
        // The empty name stands for plain black and is the first choice in the cycle.
        images.add("");
        images.addAll(CurtainImage.files());
        // Keeps the configured value among the button's values so it is the one shown initially.
        if (c.image != null && !images.contains(c.image)) {
            images.add(c.image);
        }
        method_37063(class_5676
            .method_32606((String file) -> file.isEmpty()
                ? class_2561.method_43471("screen.garnovel_curtain.image_none") : class_2561.method_43470(file))
            .method_32620(images)
            .method_32619(c.image)
            .method_32617(x, y, half, 20, class_2561.method_43471("screen.garnovel_curtain.image"),
                (b, v) -> c.image = v));
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.garnovel_curtain.open_folder"), b -> {
            // The folder is created by folder() before the OS is asked to open it.
            class_156.method_668().method_672(CurtainImage.folder().toFile());
        }).method_46434(x2, y, half, 20).method_46431());
        y += 28;

        // ---- actions ------------------------------------------------------
        class_4185 test = method_37063(class_4185
            .method_46430(class_2561.method_43471("screen.garnovel_curtain.test"), b -> {
                CurtainConfig.save();
                // Clearing the screen drops back to the game, so the test curtain is seen over the
                // world.
                field_22787.method_1507(null);
                Curtain.close(c.teleportFadeIn, c.teleportFadeOut);
            }).method_46434(x, y, half, 20).method_46431());
        // With no world loaded, tick resets the phase to IDLE on its next run, so a test there
        // would show nothing.
        test.field_22763 = (field_22787 != null && field_22787.field_1687 != null);
        method_37063(class_4185
            .method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
            .method_46434(x2, y, half, 20).method_46431());
    }

    // The panel is centred vertically, but never starts higher than just
    // under the title.
    private int top() {
        // E.g. height 240 gives (240-172)/2 = 34; height 200 gives 14, which is raised to 22.
        return Math.max(22, (field_22790 - 172) / 2);
    }

    /** One numeric config value as a slider, snapped to its step. */
    private void slider(int x, int y, int w, String key, double min, double max, double step,
                        String unit, DoubleSupplier get, DoubleConsumer set) {
        // The start position is the value's fraction of the range, e.g. maxWait 10 in 1..30 gives
        // 9/29, about 0.31.
        method_37063(new class_357(x, y, w, 20, class_2561.method_43473(), (get.getAsDouble() - min) / (max - min)) {
            {
                // Sets the label at construction so it shows before the slider is first moved.
                method_25346();
            }

            private double current() {
                double v = min + field_22753 * (max - min);
                // E.g. teleport_fade_in at position 0.33 is 0.66 seconds, 13.2 steps of 0.05,
                // rounded to 13 steps, 0.65.
                return Math.round(v / step) * step;
            }

            @Override
            protected void method_25346() {
                double v = current();
                // Whole steps show as integers; finer ones keep two decimals with one trailing
                // zero dropped, so 0.50 shows as 0.5.
                String shown = step >= 1 ? String.valueOf((long) v)
                    : String.format("%.2f", v).replaceAll("0$", "");
                method_25355(class_2561.method_43469("screen.garnovel_curtain." + key, shown + unit));
            }

            @Override
            protected void method_25344() {
                // Every move stores the snapped value in the live config; the file is written
                // later by save().
                set.accept(current());
            }
        });
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title is centred 14 pixels above the panel's top row.
        context.method_27534(field_22793, field_22785, field_22789 / 2, top() - 14, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        // Saves before returning so edits made on this screen persist even if the game exits from
        // the parent screen.
        CurtainConfig.save();
        field_22787.method_1507(parent);
    }
}
