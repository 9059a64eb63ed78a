/*
 * Offers static bind and unbind hooks that take a div extension handler and its view context. Both
 * bodies are empty, so any arguments, null included, are accepted and nothing in the view, div or
 * handler changes.
 */
package app.bridafen;

import android.view.View;

import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.json.expressions.ExpressionResolver;
import com.yandex.div2.DivBase;

/** No-op hooks for a {@link DivExtensionHandler}. */
public abstract class BridaFenBinder {

    public static void bindExtension(DivExtensionHandler holder,
                                     Div2View divView,
                                     ExpressionResolver resolver,
                                     View view,
                                     DivBase div) {
    }

    public static void unbindExtension(DivExtensionHandler holder,
                                       DivBase base,
                                       ExpressionResolver resolver) {

    }
}
