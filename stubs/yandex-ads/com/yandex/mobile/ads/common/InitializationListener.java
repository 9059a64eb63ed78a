// Stand-in for Yandex Mobile Ads' InitializationListener (the SDK is served by no registry).
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
