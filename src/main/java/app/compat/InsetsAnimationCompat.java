/*
 * Static wrappers over the platform window-insets animation API and the SDK extension query, each
 * method except the empty noOp making one platform call with its arguments passed through.
 */
package app.compat;

import android.graphics.Insets;
import android.os.CancellationSignal;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class InsetsAnimationCompat {

    public static int getSdkExtensionVersion() {
        // Asks for the extension version of API level 30, whatever level the device runs.
        return SdkExtensions.getExtensionVersion(30);
    }

    public static WindowInsetsAnimation.Bounds createInsetsBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    public static WindowInsetsAnimation createInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void noOp() {
    }

    public static void applyInsetsAndAlpha(WindowInsetsAnimationController controller, Insets insets) {
        // Alpha is fixed at 1.0, fully opaque, and the progress fraction at 0.
        controller.setInsetsAndAlpha(insets, 1.0f, 0.0f);
    }

    public static void controlInsetsAnimation(
            WindowInsetsController controller,
            int typeMask,
            CancellationSignal signal,
            WindowInsetsAnimationControlListener listener) {
        // Passes -1 as the duration, meaning the animation has no fixed length, and a null
        // interpolator; the controller handed to the listener then drives the progress.
        controller.controlWindowInsetsAnimation(typeMask, -1L, null, signal, listener);
    }
}
