// Stand-in for Yandex Mobile Ads' AdRequestError (the SDK is served by no registry); the stand-in
// never fails a load, so nothing creates one.
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    private AdRequestError() {}
}
