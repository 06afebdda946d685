package com.garnovel.curtain;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu's "Configure" button → the settings screen.
 */
public final class CurtainModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The screen passed in becomes the parent restored when the settings close.
        return CurtainScreen::new;
    }
}
