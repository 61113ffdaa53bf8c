/*
 * Wraps one rewarded video ad so that a caller's action runs either after the user earns a reward
 * or at once when no ad is ready. showLoadedAd stores the article and shows the ad; the SDK then
 * calls this object as its listener. onRewarded sets isRewarded, and onRewardedVideoAdClosed hands
 * the stored article to the callback only while that flag is set, then clears it. Both the reward
 * and the close request the next ad. The constructor casts callback to AppCompatActivity, so only
 * an activity can create this manager.
 */
package com.melmevex.rm.AdsMgr

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.melmevex.rm.AppData
import com.melmevex.rm.data.Article

class RMRewardedAdsMgr(private val callback: Rewardable) : RewardedVideoAdListener {
    companion object {
        val TAG = RMRewardedAdsMgr::class.java.simpleName
    }

    private val rewardedVideoAd: RewardedVideoAd
    private val rewardedAdBuilder: AdRequest.Builder
    var isRewarded = false
    private var article: Article? = null
    /**
     * The article is kept in a field because the callback fires later from
     * onRewardedVideoAdClosed. With no loaded ad, the action runs immediately instead of blocking
     * the user.
     */
    public fun showLoadedAd(article: Article) {
        this.article = article
        if (rewardedVideoAd.isLoaded) rewardedVideoAd.show() else {
            Log.d(Companion.javaClass.name, "Rewarded Ads are not loaded, skipping ads")
            callback.rewardedAction(article)
        }
    }

    private fun loadAd() {
        rewardedAdBuilder.addTestDevice(AppData.TEST_DEVICE_MOBILE_ID).addTestDevice(AppData.TEST_DEVICE_TABLET_ID)
        // Skips the request while an ad is already loaded and not yet shown.
        if (!rewardedVideoAd.isLoaded)
            rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", rewardedAdBuilder.build())
    }

    /**
     * Lets callers check readiness before calling showLoadedAd.
     */
    val isLoaded: Boolean get() = rewardedVideoAd.isLoaded
    /**
     * Sets the flag that onRewardedVideoAdClosed checks and then clears, so a later close
     * triggers the callback only after its own reward.
     */
    override fun onRewarded(item: RewardItem?) {
        isRewarded = true
        Log.d(TAG, "Ad rewarded, loading again...")
        loadAd()
    }

    /**
     * Closing without a reward skips the callback. The flag is cleared either way, so an earlier
     * reward can't carry over to the next ad.
     */
    override fun onRewardedVideoAdClosed() {
        if (isRewarded)
            callback.rewardedAction(article)
        isRewarded = false
        Log.d(Companion.javaClass.name, "Ad closed, loading again")
        loadAd()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.d(TAG, "Ad failed to load")
    }

    override fun onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "Ad left app")
    }

    override fun onRewardedVideoAdLoaded() {
        Log.d(TAG, "Ad loaded")
    }

    override fun onRewardedVideoAdOpened() {
        Log.d(TAG, "Ad opened")

    }

    override fun onRewardedVideoCompleted() {
        Log.d(TAG, "video completed")
    }

    override fun onRewardedVideoStarted() {
        Log.d(TAG, "video started")
    }

    init {
        // A callback that is not an AppCompatActivity makes this cast throw a ClassCastException
        // during construction.
        MobileAds.initialize(callback as AppCompatActivity, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(callback as AppCompatActivity)
        rewardedAdBuilder = AdRequest.Builder()
        rewardedAdBuilder.addTestDevice(AppData.TEST_DEVICE_MOBILE_ID).addTestDevice(AppData.TEST_DEVICE_TABLET_ID)
        // The listener is attached before the first load so that load and reward events reach this
        // object.
        rewardedVideoAd.rewardedVideoAdListener = this
        rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", rewardedAdBuilder.build())
        loadAd()
    }
}
