/*
 * Feeds data messages to RMFirebaseMessagingService as Firebase would, then checks the
 * notification it posts, the pref_key_notification_received flag it sets, and where a tap leads
 * when LaunchActivity is started with the saved tap intent. receive requires exactly one
 * notification in total, so a second receive in one test passes only if the new message takes the
 * first one's slot. LaunchActivity is also started with hand-built intents to check learn and blog
 * article lookups by id.
 */
package com.melmevex.rm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melmevex.rm.data.Article;
import com.google.firebase.messaging.RemoteMessage;
import com.melmevex.rm.data.Data;
import com.melmevex.rm.fcm.RMFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import host.AppHost;
import utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
        // Robolectric's shadow records every notification posted, which receive and the tests
        // count.
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Hands a data message to the messaging service, as Firebase does, and returns what it posted. */
    private Notification receive(String... data) {
        Bundle message = new Bundle();
        // Arguments come as key, value pairs, so an odd count throws on the last key.
        for (int i = 0; i < data.length; i += 2) message.putString(data[i], data[i + 1]);
        Robolectric.setupService(RMFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        // Counts every notification posted so far in the test, not just this message's.
        assertEquals(1, notifications.size());
        return notifications.getNotification(0);
    }

    private boolean flagged() {
        return Utils.SharedPref.INSTANCE.getPrefBoolean(context, R.string.pref_key_notification_received, false);
    }

    @Test
    public void aBlogMessagePostsANotificationThatOpensItsArticle() {
        Notification notification = receive("type", "blog", "id", "30", "title", "New blog", "message", "Riyaz in the morning");
        assertEquals("New blog", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Riyaz in the morning", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(flagged());
        // getSavedIntent gives the intent the PendingIntent wraps, which is what a tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        // LaunchActivity opens the reader only after the article lists load, so the test waits for
        // a started activity.
        AppHost.idleUntil("the article", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(30, ((Article) reader.getParcelableExtra("article")).getId());
    }

    @Test
    public void aUrlMessageOpensTheBrowserAndALearnOneItsArticle() {
        Intent url = shadowOf(receive("type", "url", "url", "https://www.app-site.example/news", "title", "t", "message", "m").contentIntent).getSavedIntent();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, url).setup().get();
        // A url message needs no loading: the browser intent is started during setup and carries
        // the message's address.
        assertEquals("https://www.app-site.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // The next message's tap, in the same slot, carries its own content
        Intent video = shadowOf(receive("type", "video", "videoId", "vid-raga-7", "title", "t", "message", "m").contentIntent).getSavedIntent();
        // receive asserted one notification again, so the video message replaced the url one, and
        // its tap intent carries the new videoId.
        assertEquals("vid-raga-7", video.getStringExtra("videoId"));

        // A learn intent names the article by id, here 20, which the lookup resolves to "Raga
        // Malkauns".
        Intent learn = new Intent(context, LaunchActivity.class).putExtra("type", "learn").putExtra("article", 20);
        LaunchActivity learnActivity = Robolectric.buildActivity(LaunchActivity.class, learn).setup().get();
        AppHost.idleUntil("the article", () -> shadowOf(learnActivity).peekNextStartedActivity() != null);
        assertEquals("Raga Malkauns", ((Article) shadowOf(learnActivity).getNextStartedActivity().getParcelableExtra("article")).getTitle());
    }

    @Test
    public void aMessageWithoutTypeHasNoTapActionAndSetsNoFlag() {
        // Without a type there is no tap intent, and the received flag stays false.
        assertNull(receive("title", "Hello", "message", "News").contentIntent);
        assertFalse(flagged());
    }

    @Test
    public void aBlogIdThatIsNotANumberPostsNothing() {
        try {
            // If the id were parsed without throwing, receive's own assert of one notification
            // would fail this test, so it passes only when NumberFormatException escapes before
            // anything is posted.
            receive("type", "blog", "id", "thirty");
        } catch (NumberFormatException expected) {
        }
        assertEquals(0, notifications.size());
        assertFalse(flagged());
    }

    @Test
    public void anArticleIdThatNoListHoldsOpensNothing() {
        Intent blog = new Intent(context, LaunchActivity.class).putExtra("type", "blog").putExtra("article", 99);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, blog).setup().get();
        // Waits until the blog list can resolve article 30, so the check below comes after the
        // lookup of 99 had its chance.
        AppHost.idleUntil("the blog list", () -> Data.Companion.getInstance().getArticle(30) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
