/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads.internal.api;

import com.facebook.ads.InterstitialAd;

public interface InterstitialAdApi {

    void loadAd();

    void loadAd(InterstitialAd.InterstitialLoadAdConfig config);

    InterstitialAd.InterstitialAdLoadConfigBuilder buildLoadAdConfig();

    boolean isAdLoaded();

    void show();

    void destroy();
}
