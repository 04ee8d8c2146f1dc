/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads.internal.api;

import com.facebook.ads.AdView;

public interface AdViewApi {

    void loadAd();

    void loadAd(AdView.AdViewLoadConfig config);

    AdView.AdViewLoadConfigBuilder buildLoadAdConfig();

    void destroy();
}
