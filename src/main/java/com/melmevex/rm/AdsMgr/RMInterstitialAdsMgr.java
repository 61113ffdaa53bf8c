/*
 * Listens to interstitial-ad events. After each close it requests a new ad, so one is ready for
 * next time. A loaded ad appears at once only if setShowOnLoad(true) came before the load
 * finished; otherwise it waits for a later show.
 */
package com.melmevex.rm.AdsMgr;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melmevex.rm.AppData;

public class RMInterstitialAdsMgr extends AdListener {
    private InterstitialAd mInterstitialAd;
    private AdRequest.Builder interstitialAdBuilder;
    /**
     * One-shot request to show the next ad that loads, set by setShowOnLoad.
     */
    private boolean showOnLoad = false;

    public RMInterstitialAdsMgr(AdRequest.Builder builder, InterstitialAd interstitialAd) {
        this.interstitialAdBuilder = builder;
        this.mInterstitialAd = interstitialAd;
    }

    @Override
    public void onAdClosed() {
        Log.i("Ads", "onAdClosed");
        // Test devices are added to the shared builder on every close, before the next ad is
        // requested.
        interstitialAdBuilder.addTestDevice(AppData.TEST_DEVICE_MOBILE_ID)
                .addTestDevice(AppData.TEST_DEVICE_TABLET_ID);
        mInterstitialAd.loadAd(interstitialAdBuilder.build());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("Ads", "onAdFailedToLoad");
    }

    @Override
    public void onAdLeftApplication() {
        Log.i("Ads", "onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
        Log.i("Ads", "onAdOpened");
    }

    @Override
    public void onAdLoaded() {
        Log.i("Ads", "Interstitial ad loaded");
        if(showOnLoad) {
            // The flag is cleared before showing, so the ad loaded after this one closes is not
            // shown by itself.
            showOnLoad = false;
            mInterstitialAd.show();
        }
    }

    public void setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
    }
}
