/*
 * Gathers many unrelated single-method callback interfaces into one class, so one small object can
 * stand in for any of them. Each instance holds a case code and a target, both final and fixed at
 * construction. Every interface method casts the target to the type it expects and forwards the
 * call. Where one method serves several cases, it switches on the code to choose the cast and the
 * call. The code and the target's runtime type must agree, or the cast throws ClassCastException.
 */
package androidx.activity.compose;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.view.Display;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.compose.foundation.text2.SecureTextFieldController;
import androidx.compose.foundation.text2.input.CodepointTransformation;
import androidx.compose.runtime.State;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Track;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import coil.EventListener;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.canhub.cropper.CropImageActivity;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.common.base.Function;
import com.google.common.graph.EndpointPair;
import com.google.common.graph.Network;
import com.google.common.graph.ValueGraph;
import com.yandex.div.core.view2.divs.widgets.DivPagerView;
import com.yandex.div.data.ErrorsCollectorEnvironment;
import com.yandex.div.internal.widget.indicator.PagerIndicatorView;
import com.yandex.div.json.ParsingErrorLogger;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback;
import io.appmetrica.analytics.impl.J5;
import io.appmetrica.analytics.impl.d2;
import io.appmetrica.analytics.impl.v2;
import io.appmetrica.analytics.location.impl.u;

import j$.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kotlin.jvm.functions.Function1;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.m0;
import org.apache.commons.io.function.o0_2;
import org.apache.commons.io.function.v;
import org.apache.commons.io.input.CharSequenceInputStream;
import org.apache.commons.io.input.SequenceReader;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

// Forwards each callback to the wrapped object; b picks the behaviour where several cases share one method.
public final class a_2 implements ActivityResultCallback, CodepointTransformation, ByteArrayDataSource.UriResolver, BinarySearchSeeker.SeekTimestampConverter, Function, SupportSQLiteOpenHelper.Factory, EventListener.Factory, SynchronizationGuard.CriticalSection, com.google.android.exoplayer2.extractor.BinarySearchSeeker.SeekTimestampConverter, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, AccessibilityViewCommand, DivPagerView.OnItemsUpdatedCallback, ParsingErrorLogger, ActivationBarrierCallback, FunctionWithThrowable, IOSupplier, IOTriFunction, IOFunction {
    /**
     * Case code read by each method that serves more than one case; a code a method does not list
     * falls to that method's default branch, so one code can reach different branches in different
     * methods.
     */
    public final int b;
    /**
     * Target that every method forwards to; its runtime type must match the cast in whichever
     * branch b leads to.
     */
    public final Object c;

    /**
     * Stores both values as given with no check, so the caller must pair each code with a target
     * of the matching type.
     */
    public a_2(Object obj, int i) {
        this.b = i;
        this.c = obj;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.b) {
            case 4:
                // Code 4 returns the track unchanged; the getClass call on c only makes a null or
                // wrongly typed c fail here with an exception.
                Track track = (Track) obj;
                ((FragmentedMp4Extractor) this.c).getClass();
                return track;
            case 13:
                // Code 13 returns whatever the exoplayer2 extractor's modifyTrack gives back for
                // the track.
                return ((com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor) this.c)
                        .modifyTrack((com.google.android.exoplayer2.extractor.mp4.Track) obj);
            case 17:
                return ((Network) this.c).i(obj);
            case 18:
                // Code 18 passes the pair's b and c endpoints to the graph's h; requireNonNull
                // turns a null result into a NullPointerException instead of returning null.
                EndpointPair endpointPair = (EndpointPair) obj;
                Object first = endpointPair.b;
                Object value = ((ValueGraph) this.c).h(first, endpointPair.c);
                Objects.requireNonNull(value);
                return value;
            case 22:
                return v2.c((d2) this.c, (UsageStatsManager) obj);
            case 23:
                return u.a((u) this.c, (LocationManager) obj);
            default:
                // Any code not listed above lands here, so c must be an
                // UnsynchronizedByteArrayOutputStream and obj a ThresholdingOutputStream.
                return IOUtils.b((UnsynchronizedByteArrayOutputStream) this.c, (ThresholdingOutputStream) obj);
        }
    }

    /**
     * This method and the other andThen and compose overloads each hand this instance, with its b
     * and c, to a helper and return what the helper builds.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(IOConsumer consumer) {
        return v.b(this, consumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(java.util.function.Function function) {
        return v.c(this, function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public java.util.function.Function asFunction() {
        return v.e(this);
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public Supplier asSupplier() {
        // All three branches make the same call, so the result does not depend on b.
        switch (this.b) {
            case 24:
                return m0.a(this);
            case 28:
                return m0.a(this);
            default:
                return m0.a(this);
        }
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(java.util.function.Function function) {
        return v.f(this, function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(IOSupplier supplier) {
        return v.i(this, supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(Supplier supplier) {
        return v.h(this, supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(IOFunction function) {
        return v.g(this, function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(Consumer consumer) {
        return v.a(this, consumer);
    }

    @Override
    public IOFunction andThen_2(IOFunction function) {
        return v.d(this, function);
    }

    @Override // androidx.compose.foundation.text2.input.CodepointTransformation
    public int transform(int i, int i2) {
        return SecureTextFieldController.a((SecureTextFieldController) this.c, i, i2);
    }

    @Override // androidx.media3.datasource.ByteArrayDataSource.UriResolver
    public byte[] a() {
        // Returns the stored array itself rather than a copy, so a caller's changes to it show up
        // in later calls.
        return (byte[]) this.c;
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public Object get() throws IOException {
        // Code 24 opens a new stream on the URL on each call, and the caller must close it; code
        // 28 uses a CharSequenceInputStream builder, and any other code uses a SequenceReader.
        switch (this.b) {
            case 24:
                return ((URL) this.c).openStream();
            case 28:
                return CharSequenceInputStream.Builder.b((CharSequenceInputStream.Builder) this.c);
            default:
                return SequenceReader.a((SequenceReader) this.c);
        }
    }

    @Override // coil.EventListener.Factory
    public EventListener create(ImageRequest imageRequest) {
        return ImageLoader.Builder.a((EventListener) this.c, imageRequest);
    }

    @Override // com.google.android.exoplayer2.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.c, definition);
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        // Codes 8 and 9 return what the store gives back; code 10 and the default branch run only
        // for their side effects and return null.
        switch (this.b) {
            case 8:
                return ((ClientHealthMetricsStore) this.c).c();
            case 9:
                return ((EventStore) this.c).d();
            case 10:
                ((Uploader) this.c).i.a();
                return null;
            default:
                // Any other code treats c as a WorkInitializer and calls its c field's a with each
                // TransportContext from b.m() and the value 1, in iteration order; no contexts
                // means no calls.
                final WorkInitializer workInitializer = (WorkInitializer) this.c;
                for (TransportContext context : (Iterable<TransportContext>) workInitializer.b.m()) {
                    workInitializer.c.a(context, 1);
                }
                return null;
        }
    }

    @Override // com.yandex.div.json.ParsingErrorLogger
    public void logError(Exception exc) {
        ErrorsCollectorEnvironment.a((ErrorsCollectorEnvironment) this.c, exc);
    }

    @Override // com.yandex.div.json.ParsingErrorLogger
    public void logTemplateError(Exception exc, String str) {
        // Unlike logError, this passes the wrapper itself, not c, to the helper.
        com.yandex.div.json.a_2.a(this, exc, str);
    }

    @Override
    public boolean c(View view) {
        int i = BottomSheetDragHandleView.k;
        // The view argument is ignored; the result is whatever the drag handle held in c returns
        // from c().
        return ((BottomSheetDragHandleView) this.c).c();
    }

    @Override // org.apache.commons.io.function.IOTriFunction
    public IOTriFunction andThen(IOFunction function) {
        int i = this.b;
        return o0_2.a(this, function);
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper.Factory
    public SupportSQLiteOpenHelper b(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper.Configuration.f.getClass();
        // Builds the new configuration on the Context held in c, not on the incoming
        // configuration's context.
        SupportSQLiteOpenHelper.Configuration.Builder builder = new SupportSQLiteOpenHelper.Configuration.Builder((Context) this.c);
        // Only the incoming b and c fields are copied, so any other incoming settings are dropped,
        // and d and e are set to true whatever they were.
        builder.b = configuration.b;
        builder.c = configuration.c;
        builder.d = true;
        builder.e = true;
        // A new framework factory is created on each call, so calls share no factory.
        return new FrameworkSQLiteOpenHelperFactory().b(builder.a());
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        // Code 0 serves a Compose state; any other code means c is a CropImageActivity and the
        // result must be a Uri.
        switch (this.b) {
            case 0:
                // The function is read from the state when the result arrives, so the latest one
                // stored there handles the result, not the one present when this wrapper was made.
                final Function1 onResult = (Function1) ((State) this.c).getValue();
                onResult.invoke(obj);
                return;
            default:
                CropImageActivity.f((CropImageActivity) this.c, (Uri) obj);
                return;
        }
    }

    @Override // com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper.Listener
    public void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.c, display);
    }

    @Override // com.yandex.div.core.view2.divs.widgets.DivPagerView.OnItemsUpdatedCallback
    public void onItemsUpdated() {
        PagerIndicatorView.a((PagerIndicatorView) this.c);
    }

    @Override // io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
    public void onWaitFinished() {
        J5.a((J5) this.c);
    }

    @Override // com.google.android.exoplayer2.extractor.BinarySearchSeeker.SeekTimestampConverter
    public long timeUsToTargetTime(long timeUs) {
        switch (this.b) {
            case 3:
                FlacStreamMetadata flacStreamMetadata = (FlacStreamMetadata) this.c;
                // Multiplies before dividing, in long arithmetic, then passes the bounds 0 and j -
                // 1 to Util.k; for example, e = 44100 and timeUs = 1500 give 66,150,000 /
                // 1,000,000 = 66, where dividing first would give 0.
                return Util.k((flacStreamMetadata.e * timeUs) / 1000000, 0L, flacStreamMetadata.j - 1);
            default:
                return ((com.google.android.exoplayer2.extractor.FlacStreamMetadata) this.c).getSampleNumber(timeUs);
        }
    }

    @Override // org.apache.commons.io.function.IOTriFunction
    public Object apply(Object bufferArg, Object offsetArg, Object lengthArg) throws IOException {
        int i = this.b;
        byte[] buffer = (byte[]) bufferArg;
        // Unboxing makes a null offset or length throw NullPointerException before any read
        // starts.
        int offset = ((Integer) offsetArg).intValue();
        int length = ((Integer) lengthArg).intValue();
        // Code 25 reads from an InputStream and any other code from a RandomAccessFile; both
        // return -1 at end of data, and the count is returned boxed as an Integer.
        switch (i) {
            case 25:
                return Integer.valueOf(((InputStream) this.c).read(buffer, offset, length));
            default:
                return Integer.valueOf(((RandomAccessFile) this.c).read(buffer, offset, length));
        }
    }
}
