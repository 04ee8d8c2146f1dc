/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads.internal.api;

import com.facebook.ads.NativeAdBase;

public interface NativeAdBaseApi {

    void loadAd();

    void loadAd(NativeAdBase.NativeLoadAdConfig config);

    NativeAdBase.NativeAdLoadConfigBuilder buildLoadAdConfig(NativeAdBase nativeAdBase);
}
