/*
 * Holds a delegate, a parameters object and a flag, and answers two factory interfaces by passing
 * them, with each call's track type, group and int array, to a helper. The two methods cast the
 * fields to different types, so an instance works only through the interface its fields were built
 * for.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.List;

import yads.df0;
import yads.f73;
import yads.gf0;
import yads.ye0;

public final class c_2
    implements DefaultTrackSelector.TrackInfo.Factory, df0 {

    public final Object c;
    public final Object d;
    public final boolean b;

    public c_2(Object delegate, Object parameters, boolean flag) {
        this.c = delegate;
        this.d = parameters;
        this.b = flag;
    }

    /**
     * The delegate must be a gf0 and the parameters a ye0, or the casts throw.
     */
    public final List a(int trackType, f73 trackGroupHolder, int[] iArr) {
        return ((gf0) this.c).a((ye0) this.d, this.b, trackType, trackGroupHolder, iArr);
    }

    /**
     * Here the delegate must be a DefaultTrackSelector instead.
     */
    public final List create(int trackType, TrackGroup trackGroup, int[] iArr) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) this.d;
        boolean z = this.b;
        return DefaultTrackSelector.f((DefaultTrackSelector) this.c, parameters, z, trackType, trackGroup, iArr);
    }
}
