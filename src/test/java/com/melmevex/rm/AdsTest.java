/*
 * Robolectric tests of ad behaviour on the launch and reader screens. Each test begins with
 * AppTests.start, which resets AppData's switches to their defaults and serves a config that turns
 * banners and interstitials on. It also clears the log, because interstitials are counted from the
 * messages logged under the "Ads" tag. launch() waits until the served config has been applied.
 * readAndLeave opens the reader over the launch screen and comes back, and coming back is the
 * point where an interstitial shows. Tests that need a different config serve it before the launch
 * screen is built.
 */
package com.melmevex.rm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmevex.rm.AdsMgr.RMRewardedAdsMgr;
import com.melmevex.rm.data.Article;
import com.melmevex.rm.data.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import host.AppHost;
import utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The path where the ads config is served. The home-screen test also reads its sample copy
     * from this path under stubs/content.
     */
    private static final String SAMPLE_CONFIG = "r/app/ads_config.json";

    @Before
    public void setUp() throws Exception {
        AppTests.start();
        // Clearing the log keeps one test's "onAdOpened" lines out of the next test's counts.
        ShadowLog.clear();
    }

    /**
     * Each interstitial that opens logs one "onAdOpened" line, so this counts interstitials shown
     * since setUp.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals("onAdOpened")).count();
    }

    /** Opens the reader over the launch screen and leaves it again, as Android orders the two. */
    private static void readAndLeave(ActivityController<LaunchActivity> launch) {
        Bundle bundle = new Bundle();
        // Article 5 is one of the built-in learn articles; ids 0 to 12 survive AppTests.start.
        bundle.putParcelable("article", Data.Companion.getInstance().getArticle(5));
        // The order matters: the launch screen pauses, the reader is set up and then paused, and
        // the launch screen resumes before the reader stops. This matches what Android does when
        // Back leaves the reader.
        launch.pause();
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtras(bundle)).setup();
        reader.pause();
        launch.resume();
        reader.stop();
        AppHost.idleUntil("the broadcast", () -> true);
    }

    private ActivityController<LaunchActivity> launch() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // AppTests.start sets interstitials off but serves a config that turns them on, so once
        // the switch turns true the served config is known to be applied.
        AppHost.idleUntil("the ads config", () -> AppData.SHOW_INTERSTITIAL_ADS);
        return launch;
    }

    @Test
    public void bannersShowOnceLoadedOnBothScreens() {
        ActivityController<LaunchActivity> launch = launch();
        View banner = launch.get().findViewById(R.id.adView2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner must be visible and also sized to its content; a height of 0 would hide it
        // even while VISIBLE.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);

        Bundle bundle = new Bundle();
        bundle.putParcelable("article", Data.Companion.getInstance().getArticle(5));
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtras(bundle)).setup().get();
        // The reader's banner appears only after its ad loads, so the test waits for it instead of
        // checking straight after setup.
        AppHost.idleUntil("the reader's banner", () -> reader.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBannerStaysHiddenWhileBannersAreOff() {
        // The switch is read when the screen is set up. The served config turns it back on during
        // launch(), yet the banner is checked afterwards and is still hidden.
        AppData.SHOW_BANNER_ADS = false;
        assertEquals(View.GONE, launch().get().findViewById(R.id.adView2).getVisibility());
    }

    @Test
    public void leavingTheReaderShowsTheLoadedInterstitialAndLoadsTheNext() {
        ActivityController<LaunchActivity> launch = launch();
        readAndLeave(launch);
        // The first return from the reader shows one interstitial, and closing that ad leads to
        // the next one being loaded.
        assertEquals(1, interstitialsShown());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("onAdClosed")));
        readAndLeave(launch);
        // Because the next ad was loaded, the second return shows a second interstitial.
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void aNotificationForcesOneInterstitialOnly() throws Exception {
        // Interstitials are off in this config, so any interstitial shown below comes from the
        // notification flag.
        AppTests.serve(SAMPLE_CONFIG, "{\"showBannerAds\":true,\"showInterstitialAds\":false,\"showVideoAds\":false,\"showHomeScreenAds\":false}");
        // Built directly instead of through launch(), which waits for interstitials to turn on and
        // would never finish with this config.
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        AppHost.idleUntil("the interstitial", () -> ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("Interstitial ad loaded")));
        // The flag is set only after the ad has loaded.
        Utils.SharedPref.INSTANCE.setBoolean(launch.get(), R.string.pref_key_notification_received, true);
        readAndLeave(launch);
        assertEquals(1, interstitialsShown());
        // Reading with a default of true and getting false shows that the flag was written back as
        // false when the ad showed.
        assertFalse(Utils.SharedPref.INSTANCE.getPrefBoolean(launch.get(), R.string.pref_key_notification_received, true));
        readAndLeave(launch);
        // With the flag cleared and interstitials off, a second return shows nothing more.
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void aConfigMissingAKeyLeavesTheSwitchesAfterItAsTheyWere() throws Exception {
        // This config has no showVideoAds key: showBannerAds and showInterstitialAds come before
        // that point in the switch order, and showHomeScreenAds comes after it.
        AppTests.serve(SAMPLE_CONFIG, "{\"showBannerAds\":false,\"showInterstitialAds\":true,\"showHomeScreenAds\":false}");
        AppData.SHOW_VIDEO_ADS = true;
        AppData.SHOW_HOME_SCREEN_ADS = true;
        launch();
        // Banners follow the config. Video and home-screen ads keep their preset true, even though
        // the config gives false for home-screen ads.
        assertFalse(AppData.SHOW_BANNER_ADS);
        assertTrue(AppData.SHOW_VIDEO_ADS);
        assertTrue(AppData.SHOW_HOME_SCREEN_ADS);
    }

    @Test
    public void theHomeScreenAdvertShowsItsImageAndATapOpensItsLink() throws Exception {
        // Serves the sample config from stubs/content, whose home-screen advert has an image and a
        // link.
        AppTests.serve(SAMPLE_CONFIG, new String(Files.readAllBytes(Paths.get("stubs/content", SAMPLE_CONFIG))));
        LaunchActivity activity = launch().get();
        // The test waits until the dialog's image has a click listener, which means the advert has
        // finished being set up.
        AppHost.idleUntil("the advert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.adImageView).hasOnClickListeners());
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.isShowing());
        ImageView image = advert.findViewById(R.id.adImageView);
        assertTrue(image.getDrawable() != null);
        image.performClick();
        // The first tap opens the link as a VIEW intent.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.app-site.example/offer", link.getDataString());
        // With no app for the link, a tap opens nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on and no app for the link, the tap starts nothing and the test
        // does not throw.
        image.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRewardedAdOpensTheArticleOnceRewardedAndClosed() {
        LaunchActivity activity = launch().get();
        Article article = Data.Companion.getInstance().getArticle(3);

        // None loaded yet: the article opens at once
        new RMRewardedAdsMgr(activity).showLoadedAd(article);
        // The reader is started with the article under the "article" extra; id 3 confirms it is
        // the tapped one.
        assertEquals(3, ((Article) shadowOf(activity).getNextStartedActivity().getParcelableExtra("article")).getId());

        // A fresh manager begins loading without an explicit call, so the wait below depends only
        // on construction.
        RMRewardedAdsMgr rewardedAds = new RMRewardedAdsMgr(activity);
        AppHost.idleUntil("the rewarded ad", rewardedAds::isLoaded);
        rewardedAds.showLoadedAd(article);
        // Once a reward is earned and the ad closes, the same article opens.
        assertEquals(3, ((Article) shadowOf(activity).getNextStartedActivity().getParcelableExtra("article")).getId());
        // The rewarded count in preferences goes from 0 to 1 for that one reward.
        assertEquals(1, Utils.SharedPref.INSTANCE.getPrefInt(activity, R.string.pref_key_rewarded_count, 0));

        // Closed without a reward: nothing opens
        RMRewardedAdsMgr unrewarded = new RMRewardedAdsMgr(activity);
        // A new manager has no reward recorded, so its close callback has nothing to open.
        unrewarded.onRewardedVideoAdClosed();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
