/*
 * Static helpers over LocaleList, LocaleSpan and PointerIcon that forward to the platform, some
 * with the argument order changed.
 */
package app.compat.locale;

import android.content.Context;
import android.os.LocaleList;
import android.text.style.LocaleSpan;
import android.view.PointerIcon;

import java.util.Locale;

public abstract class LocaleCompat {

    public static boolean equalsLocaleList(Object lhs, LocaleList rhs) {
        // Compares with rhs as the receiver, so a null or non-LocaleList lhs simply yields false,
        // while a null rhs throws.
        return rhs.equals(lhs);
    }

    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static LocaleSpan createLocaleSpan(LocaleList localeList) {
        return new LocaleSpan(localeList);
    }

    public static PointerIcon getSystemPointerIcon(int type, Context context) {
        // The platform takes the context first and the type second, the reverse of this method's
        // parameters.
        return PointerIcon.getSystemIcon(context, type);
    }

    public static PointerIcon getDefaultPointerIcon(Context context) {
        // 1000 is the arrow pointer type.
        return PointerIcon.getSystemIcon(context, 1000);
    }

    public static Locale getFirstLocale(LocaleList localeList) {
        // Returns null, not an exception, for an empty list.
        return localeList.get(0);
    }
}
