/*
 * Static wrappers around text layout and back-navigation platform APIs, each building or
 * configuring one platform object with the arguments passed straight through.
 */
package app.compat;

import android.graphics.text.LineBreakConfig;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedDispatcher;

import android.window.OnBackInvokedCallback;

public abstract class LayoutCompat {

    public static LineBreakConfig.Builder createLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static BoringLayout.Metrics measureBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic dir) {
        // Fallback line spacing is always requested, and the null metrics argument lets the
        // platform allocate a new object; the result is null when the text cannot be laid out as
        // boring.
        return BoringLayout.isBoring(text, paint, dir, true, null);
    }

    public static BoringLayout createBoringLayout(
            CharSequence text,
            TextPaint paint,
            int width,
            Layout.Alignment alignment,
            float spacingMult,
            float spacingAdd,
            BoringLayout.Metrics metrics,
            boolean includePad,
            boolean useFallbackLineSpacing,
            TextUtils.TruncateAt truncate,
            int ellipsizedWidth) {
        // The platform constructor takes truncate and ellipsizedWidth before
        // useFallbackLineSpacing, so the arguments are reordered from this method's parameter
        // list.
        return new BoringLayout(
                text,
                paint,
                width,
                alignment,
                spacingMult,
                spacingAdd,
                metrics,
                includePad,
                truncate,
                ellipsizedWidth,
                useFallbackLineSpacing);
    }

    public static EditorBoundsInfo.Builder createEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static void applyLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig config) {
        // Changes the builder in place; the caller still has to build the layout.
        builder.setLineBreakConfig(config);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Registers at priority 1000000, above the default of 0, so this callback is offered back
        // events ahead of default-priority ones.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
