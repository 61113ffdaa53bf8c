/*
 * Robolectric tests of the launch screen: its tabs and learn list, its options menu, the back
 * press, and the mood, rate and feedback dialogs that back presses lead to. Counters are kept in
 * shared preferences and carry over between launches, so each test stores the value it depends on
 * before building the activity. The helpers find the topmost open alert dialog, tap one of its
 * buttons and idle the main looper so the handler runs, and register an installed app with a
 * launcher entry so that the menu opens the app instead of its store page.
 */
package com.melmevex.rm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.melmevex.rm.settings.SettingsActivity;

import java.util.List;

import host.AppHost;
import utils.Utils;

import static com.melmevex.rm.AppTests.titlesShown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    @Test
    public void startListsTheBuiltInLearnArticlesThenMergesTheOnlineOnes() {
        // setup() takes the activity through create, start and resume.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Learn Blogs Videos", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        RecyclerView learnList = activity.findViewById(R.id.list);
        // The built-in list shows at once, before anything arrives online.
        assertEquals("Alankar Saralies", titlesShown(learnList).get(0));

        // 13 built-in articles plus 2 online ones make 15. The test waits for them because they
        // arrive after the fetch.
        AppHost.idleUntil("the online learn list", () -> titlesShown(learnList).size() == 15);
        // Merged articles follow the built-in ones, starting at index 13.
        assertEquals("Raga Malkauns", titlesShown(learnList).get(13));
        // The first-run counter: stored 0 on the first start, 1 after
        assertEquals(0, Utils.SharedPref.INSTANCE.getPrefInt(activity, R.string.pref_key_first_run, -1));
        launch();
        // A second launch moves the stored counter from 0 to 1.
        assertEquals(1, Utils.SharedPref.INSTANCE.getPrefInt(activity, R.string.pref_key_first_run, -1));
    }

    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** The alert dialog that shows on top, if any. */
    private static AlertDialog latestDialog() {
        // Searches from the newest dialog back, skipping dialogs that are closed or are not alert
        // dialogs, such as the advert dialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /** Taps this button of the dialog on top and lets its handler run. */
    private static void tap(int button) {
        latestDialog().getButton(button).performClick();
        // A button handler's work is posted to the main looper, so the looper is idled before the
        // next dialog is looked for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void installApp(String packageName) {
        // Installing the package is not enough to open it: a launcher activity must also resolve
        // for it so that a launch intent can be built.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageManager.installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void theMenuOpensAboutSettingsEmailTheBrowserAndTheInstrumentApps() {
        LaunchActivity activity = launch();
        ShadowActivity screen = shadowOf(activity);
        screen.clickMenuItem(R.id.about);
        // The About message ends with the app's version string.
        assertTrue(message(latestDialog()).endsWith("App Version: release-1.0"));

        screen.clickMenuItem(R.id.settings);
        Intent settings = screen.getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        assertEquals("Settings", settingsActivity.getTitle().toString());
        // SettingsActivity turns on Up in its onCreate.
        assertTrue((settingsActivity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        screen.clickMenuItem(R.id.request_content);
        // The email is sent through a chooser; the email intent itself is the chooser's
        // EXTRA_INTENT.
        Intent email = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The intent's data is a mailto address, so its scheme-specific part is the address
        // itself.
        assertEquals(AppData.EMAIL_CAESIUM_STUDIO, email.getData().getSchemeSpecificPart());
        assertEquals("MelmeVex - Request Content", email.getStringExtra(Intent.EXTRA_SUBJECT));

        screen.clickMenuItem(R.id.privacy_policy);
        assertEquals("https://www.studio-site.example/privacy-policy", screen.getNextStartedActivity().getDataString());
        screen.clickMenuItem(R.id.open_website);
        assertEquals("https://www.app-site.example", screen.getNextStartedActivity().getDataString());

        screen.clickMenuItem(R.id.piano);
        // The piano app is not installed, so the menu opens its store page using the market
        // scheme.
        assertEquals("market://details?id=" + AppData.APP_PACKAGE_PIANO, screen.getNextStartedActivity().getDataString());
        installApp(AppData.APP_PACKAGE_HARMONIUM);
        screen.clickMenuItem(R.id.harmonium);
        // Once the harmonium app is installed, the menu launches it directly.
        assertEquals(AppData.APP_PACKAGE_HARMONIUM, screen.getNextStartedActivity().getPackage());
        // Without a store app the store's web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web page has a handler, so starting the market link fails and the menu falls
        // back to the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppData.APP_PACKAGE_TABLA)), new ResolveInfo());
        screen.clickMenuItem(R.id.tabla);
        assertEquals("https://play.google.com/store/apps/details?id=" + AppData.APP_PACKAGE_TABLA, screen.getNextStartedActivity().getDataString());
        // Activity checking is turned off again so that later starts are recorded whether or not
        // they have a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        installApp(AppData.APP_PACKAGE_TABLA);
        screen.clickMenuItem(R.id.tabla);
        // Once the tabla app is installed, the menu launches it instead of a store page.
        assertEquals(AppData.APP_PACKAGE_TABLA, screen.getNextStartedActivity().getPackage());
    }

    @Test
    public void backToastsFirstAndLeavesOnTheNextPress() {
        LaunchActivity activity = launch();
        activity.onBackPressed();
        // The first press only shows a toast.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press on the same activity finishes it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMoodCheckShowsOnEveryThirdCountedPressUntilNeverAsk() {
        Context context = RuntimeEnvironment.getApplication();
        int[] moodCheckShown = new int[8];
        for (int press = 0; press < 8; press++) {
            // The reset keeps a dialog from an earlier pass from being found.
            ShadowDialog.reset();
            // Each pass uses a fresh activity; the counter in preferences is what links the
            // passes.
            launch().onBackPressed();
            moodCheckShown[press] = latestDialog() != null ? 1 : 0;
        }
        // The counter starts at 1, then the check fires on stored 3 and 6
        assertArrayEquals(new int[]{0, 0, 0, 1, 0, 0, 1, 0}, moodCheckShown);
        // Each of the eight presses added one to the stored counter.
        assertEquals(8, Utils.SharedPref.INSTANCE.getPrefInt(context, R.string.pref_key_rate_app_counter, -1));

        // Yes leads to the rate dialog, without "never ask" until the counter is past 10
        Utils.SharedPref.INSTANCE.setInt(context, R.string.pref_key_rate_app_counter, 9);
        LaunchActivity activity = launch();
        activity.onBackPressed();
        // Yes on the mood check leads to the rate dialog.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Would you rate us on the store?", message(latestDialog()));
        // At a count of 9 the neutral "never ask" button is hidden.
        assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        tap(DialogInterface.BUTTON_POSITIVE);
        // Yes on the rate dialog opens the store page for this app's own package.
        assertEquals("market://details?id=com.melmevex.rm", shadowOf(activity).getNextStartedActivity().getDataString());

        // 12 is past 10, so the rate dialog now offers "never ask".
        Utils.SharedPref.INSTANCE.setInt(context, R.string.pref_key_rate_app_counter, 12);
        activity = launch();
        activity.onBackPressed();
        tap(DialogInterface.BUTTON_POSITIVE);
        tap(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // "Never ask" stores -10 and sends the user to the home screen.
        assertEquals(-10, Utils.SharedPref.INSTANCE.getPrefInt(context, R.string.pref_key_rate_app_counter, -1));

        ShadowDialog.reset();
        launch().onBackPressed();
        // A negative counter stops the mood check for good, and later back presses leave the
        // counter unchanged.
        assertNull(latestDialog());
        assertEquals(-10, Utils.SharedPref.INSTANCE.getPrefInt(context, R.string.pref_key_rate_app_counter, -1));
    }

    /** Opens the feedback dialog: a back press on the stored count 3, then "Not really". */
    private LaunchActivity feedbackDialog() {
        // A stored count of 3 makes the next back press show the mood check.
        Utils.SharedPref.INSTANCE.setInt(RuntimeEnvironment.getApplication(), R.string.pref_key_rate_app_counter, 3);
        LaunchActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Are you enjoying Raga Melody?", message(latestDialog()));
        // The neutral button, "Not really", leads to the feedback question.
        tap(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Would you tell us what we can do better?", message(latestDialog()));
        return activity;
    }

    @Test
    public void notReallyLeadsToFeedbackByEmailOrLeaving() {
        LaunchActivity activity = feedbackDialog();
        // Yes opens an email chooser whose email has the subject "Feedback".
        tap(DialogInterface.BUTTON_POSITIVE);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

        activity = feedbackDialog();
        // No skips the email and goes to the home screen.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
