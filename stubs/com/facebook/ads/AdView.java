/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.api.AdViewApi;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;

/** A plain empty view; its API comes from DynamicLoaderFactory's loader. */
public class AdView extends View implements Ad {

    private final AdViewApi adViewApi;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        adViewApi = DynamicLoaderFactory.createLoader()
                .createAdViewApi(context, placementId, adSize, null, this);
    }

    public void loadAd() {
        adViewApi.loadAd();
    }

    public void destroy() {
        adViewApi.destroy();
    }

    public interface AdViewLoadConfig {
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener adListener);
    }
}
