package com.garnovel.curtain.mixin;

import com.garnovel.curtain.Curtain;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_332;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The frame hook: once the game renderer's render has drawn the frame's HUD, open screen and toasts, the
 * curtain is drawn over them with the same DrawContext. Names are intermediary, so no refmap is needed.
 */
@Mixin(class_757.class)
public class GameRendererMixin {

    @Inject(method = "method_3192", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_374;method_1996(Lnet/minecraft/class_332;)V", shift = At.Shift.AFTER))
    private void garnovel_curtain$draw(CallbackInfo ci, @Local class_332 context) {
        Curtain.draw(context);
    }
}
