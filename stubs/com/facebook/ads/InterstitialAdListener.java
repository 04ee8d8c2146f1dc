/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
