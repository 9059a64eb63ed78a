/*
 * Routes calls that arrive through many unrelated callback interfaces to static helpers elsewhere.
 * These include validating numbers, creating JSON templates, composing IO functions, building
 * input streams over byte buffers, building a vq from a Bundle and applying window insets. Each
 * instance carries one integer, and each method switches on it to choose a helper; a method whose
 * case list lacks that number uses its default branch. In several methods every branch returns the
 * same value, computed before the switch, so the integer changes nothing there. No state besides
 * that integer is kept, and it cannot change after construction.
 */
package com.yandex.div2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.yandex.div.data.DivParsingEnvironment;
import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.ParsingEnvironment;
import com.yandex.div.json.TemplateParsingEnvironment;
import com.yandex.div.json.expressions.Expression;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.Ao;
import io.appmetrica.analytics.impl.G0;
import io.appmetrica.analytics.impl.Jd;
import io.appmetrica.analytics.impl.O7;
import io.appmetrica.analytics.impl.Sd;
import io.appmetrica.analytics.impl.bl;
import io.appmetrica.analytics.impl.g2;
import io.appmetrica.analytics.impl.hn;
import io.appmetrica.analytics.impl.j6;
import io.appmetrica.analytics.impl.kn;
import io.appmetrica.analytics.impl.tk;
import io.appmetrica.analytics.impl.v2;
import io.appmetrica.analytics.impl.xo;
import io.appmetrica.analytics.impl.yo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.m0;
import org.apache.commons.io.function.v;
import org.apache.commons.io.output.AbstractByteArrayOutputStream;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;
import org.json.JSONObject;

import yads.am1;
import yads.c63;
import yads.cc2;
import yads.cw2;
import yads.cy0;
import yads.d6;
import yads.dm1;
import yads.e6;
import yads.f73;
import yads.j00;
import yads.uq;
import yads.vq;

/** Shared implementation of several callbacks; {@link #type} selects the behaviour of each one. */
public final class g_2
        implements ValueValidator, TemplateParsingEnvironment.TemplateFactory, Sd,
        FunctionWithThrowable, j6, kn, Ao, IOFunction, IOSupplier,
        AbstractByteArrayOutputStream.InputStreamConstructor, uq, j00, OnApplyWindowInsetsListener {
    /**
     * Numbers are shared across interfaces, so one value selects the listed case in every method
     * that names it and the default branch in all the others.
     */
    public final int type;

    /**
     * No range check is made; any int is accepted, and unlisted numbers reach each method's
     * default branch.
     */
    public g_2(int type) {
        this.type = type;
    }

    /**
     * Type 5 sends the input to Jd.b; every other value, including numbers listed only in other
     * methods, uses Jd.a.
     */
    @Override
    public final bl a(G0 input) {
        int i = this.type;
        switch (i) {
            case 5:
                return Jd.b(input);
            default:
                return Jd.a(input);
        }
    }

    /**
     * This overload takes a plain java.util.function Consumer and goes through v.a; the IOConsumer
     * overload further down uses v.b instead.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(Consumer consumer) {
        int i = this.type;
        IOConsumer combined = v.a(this, consumer);
        switch (i) {
            case 0:
                return combined;
            default:
                return combined;
        }
    }

    /**
     * Casts the argument to the class each case expects, so an object of another class throws
     * ClassCastException. Types 7, 9, 11 and 14 have their own helpers, while 6, 8, 10, 12, 13 and
     * every unlisted value share the ThresholdingOutputStream branch.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) throws IOException {
        int i = this.type;
        switch (i) {
            case 6:
                return ThresholdingOutputStream.a((ThresholdingOutputStream) obj);
            case 7:
                return O7.a((UiModeManager) obj);
            case 8:
                return ThresholdingOutputStream.a((ThresholdingOutputStream) obj);
            case 9:
                return hn.b((Activity) obj);
            case 10:
                return ThresholdingOutputStream.a((ThresholdingOutputStream) obj);
            case 11:
                return v2.b((ActivityManager) obj);
            case 12:
                return ThresholdingOutputStream.a((ThresholdingOutputStream) obj);
            case 13:
                return ThresholdingOutputStream.a((ThresholdingOutputStream) obj);
            case 14:
                // Returns the file's last-modified time boxed as a Long; an IOException from
                // FileUtils propagates, as apply declares.
                return FileUtils.lastModified((File) obj);
            default:
                return ThresholdingOutputStream.a((ThresholdingOutputStream) obj);
        }
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Function asFunction() {
        int i = this.type;
        switch (i) {
            case 14:
                return v.e(this);
            default:
                return v.e(this);
        }
    }

    /**
     * There is no switch here: every instance wraps itself with m0.a, whatever its type.
     */
    @Override // org.apache.commons.io.function.IOSupplier
    public final Supplier asSupplier() {
        return m0.a(this);
    }

    /**
     * This overload takes a plain Function; the IOFunction, Supplier and IOSupplier overloads of
     * compose use v.g, v.h and v.i respectively.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(Function function) {
        int i = this.type;
        IOFunction composed = v.f(this, function);
        switch (i) {
            case 14:
                return composed;
            default:
                return composed;
        }
    }

    /**
     * Type 16 builds a java.io.ByteArrayInputStream that reads length bytes of buffer starting at
     * offset, straight from the caller's array. Other types pass the same three values to
     * UnsynchronizedByteArrayOutputStream.a with offset first, so the argument order differs
     * between the branches.
     */
    @Override // org.apache.commons.io.output.AbstractByteArrayOutputStream.InputStreamConstructor
    public final InputStream construct(byte[] buffer, int offset, int length) {
        int i = this.type;
        switch (i) {
            case 16:
                return new ByteArrayInputStream(buffer, offset, length);
            default:
                return UnsynchronizedByteArrayOutputStream.a(offset, buffer, length);
        }
    }

    @Override // com.yandex.div.json.TemplateParsingEnvironment.TemplateFactory
    public final Object create(ParsingEnvironment parsingEnvironment, boolean topLevel, JSONObject json) {
        int i = this.type;
        // Runs for every type before the switch, passing topLevel and json through unchanged.
        Object template = DivParsingEnvironment.a(parsingEnvironment, topLevel, json);
        switch (i) {
            case 3:
            case 4:
            case 5:
                return template;
            default:
                return template;
        }
    }

    /**
     * Types 19, 20, 21, 26, 27 and 28 have their own helpers, while 17, 18 and every unlisted
     * value, 22 to 25 included, use f73.a. For example, an instance of type 24 builds its result
     * here with f73.a but handles insets with cy0.b.
     */
    @Override
    public final vq fromBundle(Bundle bundle) {
        int i = this.type;
        switch (i) {
            case 17:
                return f73.a(bundle);
            case 18:
                return f73.a(bundle);
            case 19:
                return am1.a(bundle);
            case 20:
                return c63.b(bundle);
            case 21:
                return cc2.b(bundle);
            case 26:
                return d6.a(bundle);
            case 27:
                return dm1.a(bundle);
            case 28:
                return e6.a(bundle);
            default:
                return f73.a(bundle);
        }
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        int i = this.type;
        // IOUtils.a() is called once for each get, whatever the type; the switch only returns that
        // value.
        Object supplied = IOUtils.a();
        switch (i) {
            case 3:
                return supplied;
            default:
                return supplied;
        }
    }

    @Override // com.yandex.div.internal.parser.ValueValidator
    public final boolean isValid(Object obj) {
        int i = this.type;
        // Unboxing means null throws NullPointerException and any non-Long argument throws
        // ClassCastException before a branch is chosen.
        long value = ((Long) obj).longValue();
        // Each branch reads the parser's static field, which loads that parser class.
        switch (i) {
            case 0: {
                Expression expression = DivVisibilityActionJsonParser.a;
                return value >= 0L;
            }
            // Accepts 1 to 100 inclusive: 0 and 101 fail and 100 passes. Types 0, 2 and every
            // other value accept any number of zero or more.
            case 1: {
                Expression expression = DivVisibilityActionJsonParser.a;
                return value > 0L && value <= 100L;
            }
            case 2: {
                g_2 validator = IndexDestinationJsonParser.a;
                return value >= 0L;
            }
            default: {
                g_2 validator = OffsetDestinationJsonParser.a;
                return value >= 0L;
            }
        }
    }

    /**
     * Type 23 uses cy0.c, type 24 uses cy0.b, and every other value uses cy0.a; the view and
     * insets are passed through unchanged, and the helper's result is returned as it is.
     */
    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int i = this.type;
        switch (i) {
            case 23:
                return cy0.c(view, windowInsetsCompat);
            case 24:
                return cy0.b(view, windowInsetsCompat);
            default:
                return cy0.a(view, windowInsetsCompat);
        }
    }

    /**
     * cw2.a() runs for every type; the type 16 case does the same as the default branch.
     */
    @Override
    public final void onInitializationCompleted() {
        switch (this.type) {
            case 16:
                cw2.a();
                return;
            default:
                cw2.a();
                return;
        }
    }

    /**
     * Type 12 passes both objects, in the same order, to xo.a; every other value, type 13
     * included, passes them to yo.a.
     */
    @Override
    public final JSONObject a(JSONObject first, JSONObject second) {
        int i = this.type;
        switch (i) {
            case 12:
                return xo.a(first, second);
            case 13:
                return yo.a(first, second);
            default:
                return yo.a(first, second);
        }
    }

    /**
     * This IOConsumer overload differs from the Consumer overload only in the helper it calls.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(IOConsumer consumer) {
        int i = this.type;
        IOConsumer combined = v.b(this, consumer);
        switch (i) {
            case 1:
                return combined;
            default:
                return combined;
        }
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(IOFunction function) {
        int i = this.type;
        IOFunction composed = v.g(this, function);
        switch (i) {
            case 9:
                return composed;
            default:
                return composed;
        }
    }

    /**
     * For type 2 and every other value, the database goes to tk.a and its boolean is returned
     * unchanged.
     */
    @Override
    public final boolean a(SQLiteDatabase database) {
        int i = this.type;
        switch (i) {
            case 2:
                return tk.a(database);
            default:
                return tk.a(database);
        }
    }

    /**
     * Takes a plain Function and returns an IOFunction built by v.c, while the IOFunction overload
     * below uses v.d.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(Function function) {
        int i = this.type;
        IOFunction combined = v.c(this, function);
        switch (i) {
            case 8:
                return combined;
            default:
                return combined;
        }
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(Supplier supplier) {
        int i = this.type;
        IOSupplier composed = v.h(this, supplier);
        switch (i) {
            case 3:
                return composed;
            default:
                return composed;
        }
    }

    /**
     * Both branches hand the throwable to g2.a, so the answer does not depend on type.
     */
    @Override
    public final boolean a(Throwable error) {
        int i = this.type;
        switch (i) {
            case 4:
                return g2.a(error);
            default:
                return g2.a(error);
        }
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(IOFunction function) {
        int i = this.type;
        IOFunction combined = v.d(this, function);
        switch (i) {
            case 6:
                return combined;
            default:
                return combined;
        }
    }

    /**
     * Pairs with the Supplier overload above, which uses v.h in place of v.i; both return an
     * IOSupplier.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(IOSupplier supplier) {
        int i = this.type;
        IOSupplier composed = v.i(this, supplier);
        switch (i) {
            case 10:
                return composed;
            default:
                return composed;
        }
    }
}
