/*
 * Checks under Robolectric that loading an interstitial from the ads SDK fails and reports the
 * failure only through its listener's onError. That report must wait exactly 500 ms of main-looper
 * time. The listener's other callbacks do nothing, and onError stores its arguments for the test
 * to inspect.
 */
package com.facebook.ads.internal.dynamicloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DynamicLoaderFactoryTest {

    /**
     * Both fields stay null until onError runs, which is how the test tells whether the callback
     * has fired.
     */
    private Ad failedAd;
    private AdError error;

    @Test
    public void interstitialLoadReportsItsFailureToItsListener500msLater() {
        InterstitialAd interstitial = new InterstitialAd(RuntimeEnvironment.getApplication(), "id");
        interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                failedAd = ad;
                error = adError;
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        // At 499 ms the callback must not have run yet. One more millisecond crosses the 500 ms
        // mark, so a report that comes earlier or later fails one of the two checks.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertNull(error);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // The callback must name this same ad, carry code -1 and the asserted message prefix, and
        // leave the ad not loaded.
        assertSame(interstitial, failedAd);
        assertEquals(-1, error.getErrorCode());
        assertTrue(error.getErrorMessage().startsWith("Can't load Audience Network Dex."));
        assertFalse(interstitial.isAdLoaded());
    }
}
