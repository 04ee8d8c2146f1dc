/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads;

/**
 * Abstract and empty here, unlike the SDK's RewardedVideoAd, which can be constructed.
 */
public abstract class RewardedVideoAd implements Ad {

    public interface RewardedVideoLoadAdConfig {
    }

    public interface RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdLoadConfigBuilder withAdListener(AdListener adListener);
    }
}
