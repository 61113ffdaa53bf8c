// Stand-in for the ad service's rewarded video (the ad service is not rebuilt here): a load serves a
// blank ad, reported loaded on the main looper; show() plays a loaded ad through: opened, started,
// completed, rewarded, closed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener rewardedVideoAdListener;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (rewardedVideoAdListener != null) rewardedVideoAdListener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (rewardedVideoAdListener != null) {
            rewardedVideoAdListener.onRewardedVideoAdOpened();
            rewardedVideoAdListener.onRewardedVideoStarted();
            rewardedVideoAdListener.onRewardedVideoCompleted();
            rewardedVideoAdListener.onRewarded(new RewardItem() {});
            rewardedVideoAdListener.onRewardedVideoAdClosed();
        }
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return rewardedVideoAdListener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.rewardedVideoAdListener = listener;
    }
}
