/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.api.InterstitialAdApi;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;

/** Hands every call on to the InterstitialAdApi of DynamicLoaderFactory's loader. */
public class InterstitialAd implements Ad {

    private final InterstitialAdApi interstitialAdApi;

    public InterstitialAd(Context context, String placementId) {
        interstitialAdApi = DynamicLoaderFactory.createLoader()
                .createInterstitialAd(context, placementId, this);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return interstitialAdApi.buildLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        interstitialAdApi.loadAd(config);
    }

    public boolean isAdLoaded() {
        return interstitialAdApi.isAdLoaded();
    }

    public void show() {
        // Returns nothing in this stub, unlike the Audience Network SDK, whose show returns a
        // boolean telling whether the ad was shown.
        interstitialAdApi.show();
    }

    public void destroy() {
        interstitialAdApi.destroy();
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialLoadAdConfig build();
    }
}
