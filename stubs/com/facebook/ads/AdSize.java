/* Stand-in for the Audience Network ads SDK: no ad service here; loads fail through DynamicLoaderFactory. */
package com.facebook.ads;

public class AdSize {

    /**
     * Holds no width or height, unlike the SDK's AdSize.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
