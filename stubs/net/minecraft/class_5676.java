// Stand-in for Minecraft's CyclingButtonWidget (class_5676), with its builder and value callback: a click
// moves to the next value and shows "option: value".
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public final class class_5676<T> extends class_339 {
    private final class_2561 optionText;
    private final List<T> values;
    private final Function<T, class_2561> valueToText;
    private final class_5679<T> callback;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 optionText, List<T> values,
                       Function<T, class_2561> valueToText, T value, class_5679<T> callback) {
        super(x, y, width, height, optionText);
        this.optionText = optionText;
        this.values = values;
        this.valueToText = valueToText;
        this.callback = callback;
        show(value);
    }

    public static class_5677<Boolean> method_32613(boolean initial) {
        return new class_5677<Boolean>(on -> class_2561.method_43471(on ? "options.on" : "options.off"))
            .method_32624(true, false).method_32619(initial);
    }

    public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) {
        return new class_5677<>(valueToText);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // This always steps forward, unlike Minecraft, which steps back while Shift is held.
        show(values.get(Math.floorMod(values.indexOf(value) + 1, values.size())));
        callback.onValueChange(this, value);
    }

    private void show(T shown) {
        value = shown;
        method_25355(class_2561.method_43469("options.generic_value", optionText, valueToText.apply(shown)));
    }

    public static final class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private List<T> values = List.of();
        private T initial;

        public class_5677(Function<T, class_2561> valueToText) {
            this.valueToText = valueToText;
        }

        @SafeVarargs
        public final class_5677<T> method_32624(T... values) {
            return method_32620(List.of(values));
        }

        public class_5677<T> method_32620(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public class_5677<T> method_32619(T value) {
            initial = value;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText,
                                          class_5679<T> callback) {
            return new class_5676<>(x, y, width, height, optionText, values, valueToText,
                initial == null ? values.get(0) : initial, callback);
        }
    }

    @FunctionalInterface
    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }
}
