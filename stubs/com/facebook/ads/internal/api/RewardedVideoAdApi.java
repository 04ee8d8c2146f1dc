/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads.internal.api;

import com.facebook.ads.RewardedVideoAd;

public interface RewardedVideoAdApi {

    void loadAd();

    void loadAd(RewardedVideoAd.RewardedVideoLoadAdConfig config);

    RewardedVideoAd.RewardedVideoAdLoadConfigBuilder buildLoadAdConfig();
}
