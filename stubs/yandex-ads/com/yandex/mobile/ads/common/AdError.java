// Stand-in for Yandex Mobile Ads' AdError (the SDK is served by no registry); the stand-in never
// fails a show, so nothing creates one.
package com.yandex.mobile.ads.common;

public final class AdError {
    private AdError() {}
}
