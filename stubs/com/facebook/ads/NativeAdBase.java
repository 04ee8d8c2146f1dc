/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    public interface NativeLoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(AdListener adListener);
    }
}
