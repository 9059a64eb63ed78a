/*
 * Serves many unrelated callback interfaces from one small object: the final int b, fixed in the
 * constructor, picks the implementation inside each method that switches on it, and every other
 * method ignores it. Most methods only cast their argument and hand it to a static helper in
 * another class, so the object holds no state besides b. Only the corner-size, escaping,
 * length-counting and image-stub code computes a result itself.
 */
package com.google.android.exoplayer2.source.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.DebugViewProvider;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.net.MediaType;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.norrilor.ai.wallpaper.hd.activity.MainActivity;
import com.norrilor.ai.wallpaper.hd.util.ReviewPromptHelper;
import com.yandex.div.core.Div2ImageStubProvider;
import com.yandex.div.core.DivPreloader;
import com.yandex.div.core.DivTooltipRestrictor;
import com.yandex.div.core.DivViewConfig;
import com.yandex.div.core.downloader.DivDownloader;
import com.yandex.div.core.downloader.DivPatchDownloadCallback;
import com.yandex.div.core.h;
import com.yandex.div.core.i_2;
import com.yandex.div.core.images.LoadReference;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div2.DivTooltip;

import java.util.Collection;
import java.util.List;

/**
 * One instance is meant for the interface its kind matches; calling a switching method with
 * another kind runs that method's default branch, which then casts the argument to that branch's
 * type.
 */
public final class a_2
    implements Bundleable.Creator,
        ChunkExtractor.Factory,
        CacheKeyFactory,
        Function,
        DebugViewProvider,
        ShapeAppearanceModel.CornerSizeUnaryOperator,
        TextInputLayout.LengthCounter,
        LibraryVersionComponent.VersionExtractor,
        Continuation,
        Transformer,
        OnFailureListener,
        OnCompleteListener,
        Div2ImageStubProvider,
        DivPreloader.Callback,
        DivTooltipRestrictor,
        DivViewConfig,
        DivDownloader {

    // Selects which implementation each callback dispatches to.
    public final int b;

    /**
     * Nothing checks kind, and it never changes; values used are 0, 1, 4, 5 and 9 (bundle
     * restore), 2 (chunk extractor), 7, 13 and 14 (apply), 15 to 17 (version extract), 19 (then)
     * and 23 (onComplete), with every unmatched value taking the default branch.
     */
    public a_2(int kind) {
        this.b = kind;
    }

    /**
     * Only an AbsoluteCornerSize is swapped for a ClampedCornerSize built from its stored value;
     * any other CornerSize is returned as the same object.
     */
    public final CornerSize a(CornerSize cornerSize) {
        int i = MaskableFrameLayout.h;
        return !(cornerSize instanceof AbsoluteCornerSize) ? cornerSize : new ClampedCornerSize(((AbsoluteCornerSize) cornerSize).a);
    }

    public final Object apply(Object object) {
        switch (this.b) {
            case 7:
                return ((Bundleable) object).toBundle();
            case 13:
                String str = (String) object;
                // Quoting happens when the MediaType.g check rejects the string or when it is
                // empty, so an empty input comes back as two quote characters.
                if (!MediaType.g.n(str) || str.isEmpty()) {
                    // Wrap in quotes, escaping CR, backslash and quote characters.
                    StringBuilder sb = new StringBuilder(str.length() + 16);
                    sb.append('\"');
                    int i = 0;
                    while (i < str.length()) {
                        char charAt = str.charAt(i);
                        // Only CR, backslash and quote get a leading backslash, so a"b becomes
                        // "a\"b" once quoted, while line feeds and other control characters are
                        // copied as they are.
                        if (charAt == '\r' || charAt == '\\' || charAt == '\"') {
                            sb.append('\\');
                        }
                        sb.append(charAt);
                        i++;
                    }
                    sb.append('\"');
                    str = sb.toString();
                }
                // A string that passed the check is returned unchanged, with no quotes added.
                return str;
            case 14:
                // The argument must be a Collection; anything else fails with ClassCastException
                // at the cast.
                return ImmutableMultiset.i((Collection) object);
            default:
                // Every kind other than 7, 13 and 14 lands here and needs a
                // MessagingClientEventExtension.
                return ((MessagingClientEventExtension) object).toByteArray();
        }
    }

    public final int b(Editable editable) {
        int[][] iArr = TextInputLayout.z0;
        // A null Editable counts as length 0 instead of throwing.
        return editable != null ? editable.length() : 0;
    }

    public final String buildCacheKey(DataSpec dataSpec) {
        return com.google.android.exoplayer2.upstream.cache.a_2.a(dataSpec);
    }

    public final boolean canShowTooltip(Div2View div2View, View view, DivTooltip divTooltip, boolean z) {
        return h.b(div2View, view, divTooltip, z);
    }

    public final ChunkExtractor createProgressiveMediaExtractor(
        int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        switch (this.b) {
            case 2:
                return BundledChunkExtractor.a(i, format, z, list, trackOutput, playerId);
            default:
                return MediaParserChunkExtractor.a(i, format, z, list, trackOutput, playerId);
        }
    }

    public final LoadReference downloadPatch(Div2View div2View, String str, DivPatchDownloadCallback divPatchDownloadCallback) {
        return com.yandex.div.core.downloader.a_2.a(div2View, str, divPatchDownloadCallback);
    }

    /**
     * Every kind casts the argument to Context first, so a non-Context fails before any registrar
     * helper is chosen.
     */
    public final String extract(Object obj) {
        int i = this.b;
        Context context = (Context) obj;
        switch (i) {
            case 15:
                return FirebaseCommonRegistrar.c(context);
            case 16:
                return FirebaseCommonRegistrar.b(context);
            case 17:
                return FirebaseCommonRegistrar.d(context);
            default:
                return FirebaseCommonRegistrar.a(context);
        }
    }

    public final void finish(boolean z) {
        DivPreloader.a(z);
    }

    /**
     * Kinds 0, 1, 4, 5 and 9 each pick a type to rebuild; any other kind, 2 included, rebuilds a
     * VideoSize from the bundle.
     */
    public final Bundleable fromBundle(Bundle bundle) {
        switch (this.b) {
            case 0:
                return AdPlaybackState.a(bundle);
            case 1:
                return AdPlaybackState.AdGroup.a(bundle);
            case 4:
                return Cue.a(bundle);
            case 5:
                return CueGroup.a(bundle);
            case 9:
                return ColorInfo.a(bundle);
            default:
                return VideoSize.a(bundle);
        }
    }

    public final SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return com.google.android.exoplayer2.util.c_2.a(i, i2);
    }

    /**
     * The argument goes straight to ColorDrawable as a packed color value with no resource lookup,
     * so a resource id passed here is drawn as whatever color its bits encode.
     */
    public final Drawable getImageStubDrawable(int colorId) {
        return new ColorDrawable(colorId);
    }

    public final int getLogCardScrollSignificantThreshold() {
        // This object is passed in, so the helper sees the same instance as the interface it
        // implements.
        return i_2.a(this);
    }

    public final DivTooltipRestrictor.DivTooltipShownCallback getTooltipShownCallback() {
        return h.a(this);
    }

    /**
     * Kind 23 sends the finished task to MainActivity; every other kind sends it to
     * ReviewPromptHelper.
     */
    public final void onComplete(Task task) {
        switch (this.b) {
            case 23:
                MainActivity.j(task);
                return;
            default:
                ReviewPromptHelper.b(task);
                return;
        }
    }

    /**
     * Failures go to MainActivity whatever the kind.
     */
    public final void onFailure(Exception exc) {
        MainActivity.g(exc);
    }

    /**
     * Kind 19 uses one FcmBroadcastProcessor continuation and every other kind uses the other; the
     * task is passed on without being inspected here.
     */
    public final Object then(Task task) {
        switch (this.b) {
            case 19:
                return FcmBroadcastProcessor.d(task);
            default:
                return FcmBroadcastProcessor.c(task);
        }
    }
}
