/*
 * Listens to banner-ad events and logs most of them. When a banner finishes loading, it shows the
 * AdView and gives it its natural height. It does this only when AppData.SHOW_BANNER_ADS is on and
 * the activity code is one of the two constants below.
 */
package com.melmevex.rm.AdsMgr;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.melmevex.rm.AppData;

public class RMAdsMgr extends AdListener {
    private AdView mAdView;
    /**
     * Must be ReaderActivity or LauncherActivity, or onAdLoaded leaves the view untouched.
     */
    private int activityName;

    public static final int ReaderActivity = 1;
    public static final int LauncherActivity = 2;

    public RMAdsMgr(AdView adView, int activityName) {
        this.mAdView = adView;
        this.activityName = activityName;
    }

    @Override
    public void onAdClosed() {
        Log.i("Ads", "onAdClosed");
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

        // With banners switched off, a loaded ad never reveals the view.
        if(!AppData.SHOW_BANNER_ADS)
            return;
        // Code to be executed when an ad finishes loading.
        if(activityName == ReaderActivity || activityName == LauncherActivity ) {
            mAdView.setVisibility(View.VISIBLE);
            // The params are read, changed and set back so the view is laid out again at the ad's
            // own height.
            ViewGroup.LayoutParams params = mAdView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAdView.setLayoutParams(params);
        }
    }
}
