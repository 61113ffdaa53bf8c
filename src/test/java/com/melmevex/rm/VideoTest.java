/*
 * Checks that both the videos tab and a video notification lead to FullscreenYoutubeActivity,
 * whose WebView must load the YouTube embed address for the chosen video id with JavaScript on.
 * assertPlays builds the player from whichever intent the launch screen started and checks both.
 * The tab test waits for the online video list before tapping, while the notification test needs
 * no wait.
 */
package com.melmevex.rm;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melmevex.rm.video.FullscreenYoutubeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static com.melmevex.rm.AppTests.titlesShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    /**
     * Fails unless the intent targets the player and the built player loads the embed address
     * ending in videoId.
     */
    private static void assertPlays(Intent started, String videoId) {
        assertEquals(FullscreenYoutubeActivity.class.getName(), started.getComponent().getClassName());
        FullscreenYoutubeActivity player = Robolectric.buildActivity(FullscreenYoutubeActivity.class, started).setup().get();
        WebView webView = player.findViewById(R.id.youtubeWebView);
        assertEquals("https://www.youtube.com/embed/" + videoId, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void theVideosTabListsTheOnlineVideosAndATapPlaysOne() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((ViewPager2) activity.findViewById(R.id.viewPager2)).setCurrentItem(2, false);
        // ViewPager2's fragment adapter tags page 2's fragment "f2" once it is created.
        AppHost.idleUntil("the videos tab", () -> activity.getSupportFragmentManager().findFragmentByTag("f2") != null);
        RecyclerView videos = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("f2").getView();
        // The two online videos arrive asynchronously; the wait ends when both titles are listed.
        AppHost.idleUntil("the videos", () -> titlesShown(videos).size() == 2);
        assertEquals("Raga Yaman Aroh and Avaroh", titlesShown(videos).get(1));

        // The second child is the Raga Yaman video, id vid-yaman-2.
        videos.getChildAt(1).performClick();
        assertPlays(shadowOf(activity).getNextStartedActivity(), "vid-yaman-2");
    }

    @Test
    public void aVideoNotificationPlaysItsVideo() {
        Intent notification = new Intent(Intent.ACTION_MAIN).putExtra("type", "video").putExtra("videoId", "vid-raga-7");
        // No waiting is needed: with type video, LaunchActivity starts the player during setup
        // from the intent's videoId.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, notification).setup().get();
        assertPlays(shadowOf(activity).getNextStartedActivity(), "vid-raga-7");
    }
}
