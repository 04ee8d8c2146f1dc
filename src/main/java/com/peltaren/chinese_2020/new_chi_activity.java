/*
 * Start screen showing a banner and an interstitial; both buttons open their next screen and show
 * the interstitial only when one is loaded, otherwise they start a new load and navigate without
 * it. The interstitial field is recreated on restart, dropped after dismissal, and both ads are
 * destroyed with the activity.
 */
package com.peltaren.chinese_2020;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import base.BaseAdActivity;

import com.adyala.free.apps.input.language.chinese.keyboard.hanzi.text.writing.program.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class new_chi_activity extends BaseAdActivity {

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    public void loadBannerAd () {
        // The banner is added to the banner_container layout before loadAd, so it appears there
        // once content arrives.
        bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }
    public void loadInterstitialAd() {
        // An earlier interstitial is replaced here, so it is destroyed first.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");


        // Only dismissal is handled; other callbacks do nothing, so a failed load leaves the field
        // set but not loaded.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the field after destroy makes the next click fall into the reload
                // branch.
                interstitialAd.destroy();
                interstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {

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
        };
        // The listener reaches the ad only through this load config, so it must be attached before
        // build.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chi_activity);

        loadBannerAd();
        loadInterstitialAd();

        LinearLayout setUpKeyboard = findViewById(R.id.set_key);
        setUpKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next activity is started first and the interstitial is shown after it; with
                // no loaded ad a reload begins and navigation still goes ahead.
                if(interstitialAd != null && interstitialAd.isAdLoaded()){
                    Intent set = new Intent(new_chi_activity.this,select_chi_keyboard.class);
                    startActivity(set);
                    interstitialAd.show();
                } else {
                    loadInterstitialAd();
                    Intent set = new Intent(new_chi_activity.this,select_chi_keyboard.class);
                    startActivity(set);
                }
            }
        });

        LinearLayout privacy = findViewById(R.id.privacy_layout);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the keyboard button, leading to the privacy screen instead.
                if(interstitialAd != null && interstitialAd.isAdLoaded()){
                    Intent privacy = new Intent(new_chi_activity.this,privacy_chinese.class);
                    startActivity(privacy);
                    interstitialAd.show();
                }else{
                    loadInterstitialAd();
                    Intent privacy = new Intent(new_chi_activity.this,privacy_chinese.class);
                    startActivity(privacy);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each ad is destroyed and nulled so later callbacks find no instance to use.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen starts a new interstitial load, destroying and replacing the
        // field's current instance.
        loadInterstitialAd();
        super.onRestart();
    }
}
