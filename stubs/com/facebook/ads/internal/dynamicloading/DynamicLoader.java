/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads.internal.dynamicloading;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.internal.api.AdViewApi;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.facebook.ads.internal.api.InterstitialAdApi;
import com.facebook.ads.internal.api.NativeAdBaseApi;
import com.facebook.ads.internal.api.RewardedVideoAdApi;

public interface DynamicLoader {

    InterstitialAdApi createInterstitialAd(Context context, String placementId, InterstitialAd ad);

    RewardedVideoAdApi createRewardedVideoAd(Context context, String placementId, RewardedVideoAd ad);

    AdViewApi createAdViewApi(Context context, String placementId, AdSize adSize,
            AdViewParentApi parentApi, AdView adView);

    AdViewApi createAdViewApi(Context context, String placementId, String adSizeName,
            AdViewParentApi parentApi, AdView adView);

    NativeAdBaseApi createNativeAdApi(NativeAdBase nativeAd, NativeAdBaseApi nativeAdBaseApi);

    NativeAdBaseApi createNativeBannerAdApi(NativeAdBase nativeBannerAd, NativeAdBaseApi nativeAdBaseApi);
}
