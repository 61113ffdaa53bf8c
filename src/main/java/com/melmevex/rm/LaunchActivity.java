/*
 * Runs the app's main screen: a three-tab pager of article lists and videos, a toolbar menu,
 * banner and interstitial ads, and a back-button flow that can ask about the user's mood before
 * exiting. onCreate wires the pager and tabs, then sets up analytics, ads, the first-run counter,
 * any notification payload in the launch intent and a remote ads config, in that order. Shared
 * preferences hold the counters that decide when the mood and rating dialogs appear, and static
 * AppData fields hold the ad switches read across the class. Tapping an article, acting on a
 * notification and a rewarded action all end in startReading, which hands the article to the
 * reader screen.
 */
package com.melmevex.rm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melmevex.rm.AdsMgr.RMAdsMgr;
import com.melmevex.rm.AdsMgr.RMInterstitialAdsMgr;
import com.melmevex.rm.AdsMgr.RMRewardedAdsMgr;
import com.melmevex.rm.AdsMgr.Rewardable;
import com.melmevex.rm.com.caesiumstudio.cslib.CS;
import com.melmevex.rm.data.Article;
import com.melmevex.rm.data.Data;
import com.melmevex.rm.dummy.DummyContent;
import com.melmevex.rm.network.NetworkMgr;
import com.melmevex.rm.network.ResponseHandler;
import com.melmevex.rm.settings.SettingsActivity;
import com.melmevex.rm.video.FullscreenYoutubeActivity;
import com.melmevex.rm.video.VideoFragment;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

/**
 * Acts as the listener for both list fragments and for rewarded ads, so those components call back
 * into this activity to open content.
 */
public class LaunchActivity extends AppCompatActivity implements Rewardable, ItemFragment.OnListFragmentInteractionListener, VideoFragment.OnListFragmentInteractionListener {


    private FirebaseAnalytics firebaseAnalytics;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager2 viewPager2;
    private AdView mAdView;
    private InterstitialAd interstitialAd;
    private ItemFragment learnFragment, blogFragment;
    private VideoFragment videoFragment;
    /**
     * When true, the next back press really leaves. It is set after the exit toast or a "yes" in
     * the mood dialog, and cleared whenever an article is opened from a list.
     */
    private boolean exitApp = false;
    private String TAG = "LaunchActivity";
    private RMRewardedAdsMgr rmRewardedAdsMgr;

    // Handle Notification Events
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The flag read here is one-shot: it is cleared right after reading, so a later
            // SHOW_ADVERT broadcast shows an ad only if the flag has been set again or
            // interstitials are enabled globally. The receiver is registered only between onResume
            // and onPause.
            boolean shouldShowNotification = Utils.SharedPref.INSTANCE.getPrefBoolean(getApplicationContext(), R.string.pref_key_notification_received, false);
            Log.d(TAG, "Notification received: " + shouldShowNotification);
            Utils.SharedPref.INSTANCE.setBoolean(getApplicationContext(), R.string.pref_key_notification_received, false);
            // Show interstitial ad if ads are enabled or a notification asked for it
            if (AppData.SHOW_INTERSTITIAL_ADS || shouldShowNotification) {
                showInterstitialAd();
            }
        }
    };

    /**
     * Fetches a remote JSON config and copies its four ad switches into AppData. Until the
     * response arrives, the switches keep whatever values AppData already holds, and a failed
     * request changes nothing.
     */
    private void checkAdsStatus() {
        String adsConfigUrl = "https://config-host.example/r/app/ads_config.json";
        // Captured here because inside the anonymous ResponseHandler, this refers to the handler,
        // not the activity.
        LaunchActivity currentActivity = this;
        NetworkMgr.getNetworkMgr(this).createNetworkRequest(adsConfigUrl, Request.Method.GET, new ResponseHandler() {
            @Override
            public void handleError(String errMsg) {
                Log.e(TAG, "Ads config unknown");
            }

            @Override
            public void handleSuccess(String jsonResponse) {
                try {
                    JSONObject adsConfig = new JSONObject(jsonResponse);
                    // getBoolean throws JSONException when a key is missing or not a boolean.
                    // Switches assigned before the failing key keep their new values and those
                    // after it keep their old ones, and the exception is only printed.
                    AppData.SHOW_BANNER_ADS = adsConfig.getBoolean("showBannerAds");
                    AppData.SHOW_INTERSTITIAL_ADS = adsConfig.getBoolean("showInterstitialAds");
                    AppData.SHOW_VIDEO_ADS = adsConfig.getBoolean("showVideoAds");
                    AppData.SHOW_HOME_SCREEN_ADS = adsConfig.getBoolean("showHomeScreenAds");
                    // The nested homeScreenAdsInfo object is only read when showHomeScreenAds is
                    // true; if it is absent, getJSONObject throws and the catch below handles it.
                    if (AppData.SHOW_HOME_SCREEN_ADS) {
                        // Display home screen ads
                        // Built only for its side effect; the instance is not kept.
                        new HomeScreenAdvert(currentActivity, adsConfig.getJSONObject("homeScreenAdsInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);

    }

    /**
     * Starts the home launcher with CLEAR_TOP instead of finishing, so the app moves to the
     * background and this activity is not finished here.
     */
    private void exitApp() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(homeIntent);
    }

    /**
     * Decides whether a back press should show the mood dialog, using a counter in shared
     * preferences where -1 means unset and -10 means the user chose "never ask" in the rating
     * dialog. Otherwise the stored value is incremented, but the test uses the value read before
     * the increment. Trace: first call stores 1 and returns false, then reads of 1 and 2 return
     * false, and the read of 3 returns true and leaves 4, so the dialog first appears on the
     * fourth counted press and then every third press.
     */
    private boolean isTimeToCheckMood() {
        Context appContext = getApplicationContext();
        int counter = Utils.SharedPref.INSTANCE.getPrefInt(appContext, R.string.pref_key_rate_app_counter, -1);
        if (counter == -10) return false;

        if (counter == -1) {
            // first time, create counter
            Log.d(TAG, "Created counter with 1");
            // Creating the counter counts as the first press and returns without testing.
            Utils.SharedPref.INSTANCE.setInt(appContext, R.string.pref_key_rate_app_counter, 1);
            return false;
        }

        Utils.SharedPref.INSTANCE.incrementInt(appContext, R.string.pref_key_rate_app_counter);
        Log.d(TAG, "Counter: " + counter);

        return counter % 3 == 0;

    }

    /**
     * Downloads the blog list, merges it into the shared Data instance and then opens the article
     * with the given id; if no article matches, it only logs. A network failure shows a short
     * toast instead.
     */
    private void loadOnlineBlogs(int articleId) {
        String blogListUrl = "https://content-host.example/bloglist.json";
        Context appContext = getApplicationContext();
        NetworkMgr.getNetworkMgr(appContext).createNetworkRequest(blogListUrl, Request.Method.GET, new ResponseHandler() {
            @Override
            public void handleError(String errMsg) {
                Log.e(TAG, "Error: " + errMsg);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleSuccess(String jsonResponse) {
                Data.Companion.getInstance().addArticleFromJson(jsonResponse);
                // The lookup runs after the merge so that an article that exists only in the
                // downloaded list can still be found.
                Article article = Data.Companion.getInstance().getArticle(articleId);
                if (article != null)
                    startReading(article);
                else
                    Log.e(TAG, "Erorr: No article found with id " + articleId);
            }
        }, true);
    }

    /**
     * Same flow as loadOnlineBlogs but for the learning list; both merge into the same Data
     * instance before looking up the id.
     */
    private void loadOnlineLearn(int articleId) {
        String learnListUrl = "https://content-host.example/learnlist.json";
        Context appContext = getApplicationContext();
        NetworkMgr.getNetworkMgr(appContext).createNetworkRequest(learnListUrl, Request.Method.GET, new ResponseHandler() {
            @Override
            public void handleError(String errMsg) {
                Log.e(TAG, "Error: " + errMsg);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleSuccess(String jsonResponse) {
                Data.Companion.getInstance().addArticleFromJson(jsonResponse);
                Article article = Data.Companion.getInstance().getArticle(articleId);
                if (article != null)
                    startReading(article);
                else
                    Log.e(TAG, "Erorr: No article found with id " + articleId);
            }
        }, true);
    }

    private void openEmail(String subject, String body) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email, pre-filled
        // with the fixed recipient, subject and body.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",AppData.EMAIL_CAESIUM_STUDIO, null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(emailIntent, "Please select Email App:"));
    }

    private void rateApp() {
        try {
            // The market scheme opens the store app directly; if no app handles it, startActivity
            // throws ActivityNotFoundException and the web store page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppData.APP_PACKAGE_NAME)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppData.APP_PACKAGE_NAME)));
        }
    }

    /**
     * Builds the banner and interstitial ads; both requests mark the two AppData test devices, so
     * those devices receive test ads.
     */
    private void setupAds() {
        // Add Rewarded Ad Mgr
        rmRewardedAdsMgr = new RMRewardedAdsMgr(this);
        mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppData.TEST_DEVICE_MOBILE_ID)
                .addTestDevice(AppData.TEST_DEVICE_TABLET_ID)
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new RMAdsMgr(mAdView, RMAdsMgr.LauncherActivity));

        // The interstitial is requested now so it can be ready later; showInterstitialAd shows it
        // only once isLoaded reports true.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest.Builder interstitialAdsBuilder = new AdRequest.Builder();
        interstitialAdsBuilder.addTestDevice(AppData.TEST_DEVICE_TABLET_ID)
                .addTestDevice(AppData.TEST_DEVICE_MOBILE_ID);
        interstitialAd.loadAd(interstitialAdsBuilder.build());
        interstitialAd.setAdListener(new RMInterstitialAdsMgr(interstitialAdsBuilder, interstitialAd));
    }

    /**
     * Logs an APP_OPEN analytics event each time this activity is created and subscribes the
     * device to the "broadcast" messaging topic.
     */
    private void setupFirebase() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
        FirebaseMessaging.getInstance().subscribeToTopic( "broadcast");
    }

    private void showAbout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("\nApp Version: ");
        try {
            // "release-" is appended before the version lookup, so when the package lookup fails
            // the text reads "release-x.y.z".
            msgBuilder.append("release-");
            msgBuilder.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            msgBuilder.append("x.y.z");
        }

        builder.setTitle(R.string.title_about)
                .setMessage(getResources().getString(R.string.msg_about) + msgBuilder.toString())
                .setCancelable(true)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * "Not now" both closes the dialog and sends the user to the home screen; "yes" opens an email
     * draft with the subject Feedback and leaves the dialog to close on its own.
     */
    private void showComplainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_tell_us)
                .setCancelable(true)
                .setPositiveButton(R.string.yes_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openEmail("Feedback", " ");
                    }
                })
                .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel(); // close dialog
                        exitApp(); // close app
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The positive answer leads to the rating dialog and sets exitApp so the next back press
     * leaves; the neutral answer leads to the complaint dialog without changing exitApp.
     */
    private void showMoodCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_mood_check)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        showRateAppDialog();
                        exitApp = true;
                    }
                })
                .setNeutralButton(R.string.not_really, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        showComplainDialog();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    private void showRateAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogCustom);
        builder.setMessage(R.string.msg_rate_app)
                .setCancelable(true)
                .setPositiveButton(R.string.yes_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        rateApp();
                    }
                })
                .setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                        exitApp();
                    }
                });

        // The counter read here has already been incremented by isTimeToCheckMood before this
        // dialog was reached.
        int count = Utils.SharedPref.INSTANCE.getPrefInt(getApplicationContext(), R.string.pref_key_rate_app_counter, -1);
        Log.d(TAG, "Counter in rate app " + count);
        // Example: mood checks fire when the counter is read as 3, 6, 9 and 12, leaving 4, 7, 10
        // and 13, so "never ask" first appears on the check at 12, where count is 13. Choosing it
        // stores -10, which makes isTimeToCheckMood return false from then on.
        if (count > 10) {
            builder.setNeutralButton(R.string.never_ask, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User asked never to be prompted again
                    Utils.SharedPref.INSTANCE.setInt(getApplicationContext(), R.string.pref_key_rate_app_counter, -10);
                    dialog.cancel();
                    exitApp();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Passes the article as a Parcelable under the key "article"; ReaderActivity has to read it
     * back with that same key.
     */
    private void startReading(Article article) {
        Intent i_reader = new Intent(this, ReaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("article", article);
        i_reader.putExtras(bundle);
        startActivity(i_reader);
    }

    /**
     * Tracks launches in shared preferences: -1 (unset) becomes 0 on the first launch, 0 becomes 1
     * on the second, and from then on the value stays 1 and only a log line is written.
     */
    private void updateFirstRun() {
        Context appContext = getApplicationContext();
        int firstRun = Utils.SharedPref.INSTANCE.getPrefInt(appContext, R.string.pref_key_first_run, -1);
        if (firstRun == -1)
            Utils.SharedPref.INSTANCE.setInt(appContext, R.string.pref_key_first_run, 0);
        else if (firstRun == 0)
            Utils.SharedPref.INSTANCE.setInt(appContext, R.string.pref_key_first_run, 1);
        else
            Log.d(TAG, "Not First Run");
    }

    /**
     * Reads the extras of the intent that started this activity and routes by the "type" key: blog
     * and learn fetch a list and open the article id, url opens a browser, and video forwards all
     * extras to the fullscreen player. Any other type is ignored. If "article" is absent, getInt
     * returns 0 and id 0 is looked up.
     */
    public void checkForNotificationTriggers() {
        // Check if there is a notification
        Bundle extras = getIntent().getExtras();
        if (extras == null){
            Log.e(TAG, "Error: No bundle found in notification data");
            return;
        }

        String type = extras.getString("type");
        if (type == null){
            Log.e(TAG, "Error: type or article Id is null");
            return;
        }

        switch (type){
            case "blog":
                loadOnlineBlogs(extras.getInt("article"));
                break;
            case "learn":
                loadOnlineLearn(extras.getInt("article"));
                break;
            case "url":
                openBrowserWithUrl(extras.getString("url"));
                break;
            case "video":
                Intent i_fs_youtube = new Intent(getApplicationContext(), FullscreenYoutubeActivity.class);
                i_fs_youtube.putExtras(extras);
                startActivity(i_fs_youtube);
                break;
        }
    }

    /**
     * Two-step exit: the first press shows either the mood dialog or a toast, and only a press
     * while exitApp is true reaches the default back handling. When the mood dialog is shown,
     * exitApp is not set here, so a press after dismissing it runs the counter check again.
     */
    @Override
    public void onBackPressed() {
        if (!exitApp) {
            if (isTimeToCheckMood())
                showMoodCheckDialog();
            else {
                Toast.makeText(getApplicationContext(), R.string.toast_exit_app, Toast.LENGTH_SHORT).show();
                exitApp = true;
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The setup calls at the end run in sequence and checkAdsStatus is last and asynchronous, so
     * ad setup and notification handling see the AppData switches as they were before the remote
     * config arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            // APP_PACKAGE_NAME is filled here and later used by rateApp to build store links; if
            // getPackageInfo throws, neither field is assigned and both keep their previous
            // values.
            AppData.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            AppData.APP_PACKAGE_NAME = getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        sectionsPagerAdapter = new SectionsPagerAdapter(this);
        sectionsPagerAdapter.setFragments(learnFragment, blogFragment, videoFragment);
        viewPager2 = findViewById(R.id.viewPager2);
        viewPager2.setAdapter(sectionsPagerAdapter);
        viewPager2.setPageTransformer(new ZoomOutPageTransformer());

        // Titles are indexed by pager position, so the adapter must not report more than three
        // pages.
        String[] tabTitles = new String[]{"Learn","Blogs", "Videos"};
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        // hardcode titles
        new TabLayoutMediator(tabLayout, viewPager2,
                (tab, position) -> tab.setText(tabTitles[position])
        ).attach();


        // Setup Firebase
        setupFirebase();

        // Setup Ads
        setupAds();

        // Update first run
        updateFirstRun();

        // check notification triggers
        checkForNotificationTriggers();

        // Get ads status variables
        checkAdsStatus();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_launch, menu );
        return true;
    }

    /**
     * Clears exitApp so a back press after reading starts the exit flow over. For articles that
     * are not free, an interstitial is shown first when enabled; the reader is started either way,
     * without waiting for the ad.
     */
    @Override
    public void onListFragmentInteraction(Article article) {
        exitApp = false;
        if (!article.isFree()){
            if (AppData.SHOW_INTERSTITIAL_ADS) showInterstitialAd();
        }
        startReading(article);
    }

    /**
     * Overload required by one of the list listener interfaces; items of this type are ignored.
     */
    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three instrument entries launch the named package when it is installed and otherwise
        // open its store page, with the same market-then-web fallback as rateApp.
        switch (item.getItemId()) {
            case R.id.about:
                showAbout();
                return true;
            case R.id.settings:
                Intent i_settings = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(i_settings);
                return true;
            case R.id.request_content:
                openEmail("MelmeVex - Request Content", " ");
                break;
            case R.id.privacy_policy:
                openBrowserWithUrl("https://www.studio-site.example/privacy-policy");
                return true;
            case R.id.open_website:
                openBrowserWithUrl("https://www.app-site.example");
                return true;
            case R.id.tabla:
                if (CS.Companion.getAndroidSystem().isPackageInstalled(AppData.APP_PACKAGE_TABLA, getPackageManager())) {
                    CS.Companion.getAndroidSystem().launchApp(this, AppData.APP_PACKAGE_TABLA);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppData.APP_PACKAGE_TABLA)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppData.APP_PACKAGE_TABLA)));
                    }
                }
                return true;
            case R.id.harmonium:
                if (CS.Companion.getAndroidSystem().isPackageInstalled(AppData.APP_PACKAGE_HARMONIUM, getPackageManager())) {
                    CS.Companion.getAndroidSystem().launchApp(this, AppData.APP_PACKAGE_HARMONIUM);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppData.APP_PACKAGE_HARMONIUM)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppData.APP_PACKAGE_HARMONIUM)));
                    }
                }
                return true;
            case R.id.piano:
                if (CS.Companion.getAndroidSystem().isPackageInstalled(AppData.APP_PACKAGE_PIANO, getPackageManager())) {
                    CS.Companion.getAndroidSystem().launchApp(this, AppData.APP_PACKAGE_PIANO);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppData.APP_PACKAGE_PIANO)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppData.APP_PACKAGE_PIANO)));
                    }
                }
                return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so SHOW_ADVERT broadcasts are
        // handled only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter matches only the action string "SHOW_ADVERT", and only broadcasts sent
        // through LocalBroadcastManager within this app reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("SHOW_ADVERT"));
    }

    /**
     * Any exception from parsing the URL or starting the intent, such as no app able to view it,
     * is logged and not rethrown.
     */
    public void openBrowserWithUrl(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            Log.e(TAG, "Error opening the website " + url);
        }
    }

    @Override
    public void rewardedAction(Article article) {
        // Rewardable callback: it stores 1 under the rewarded count key, overwriting any earlier
        // value rather than adding to it, and then opens the article.
        Utils.SharedPref.INSTANCE.setInt(this, R.string.pref_key_rewarded_count, 1);
        startReading(article);
    }

    public void showInterstitialAd() {
        Log.d(TAG, "Showing interstitialAd");

        // Posts to the UI thread so callers on any thread can use it; when the ad is missing or
        // still loading, nothing is shown and the call is not retried.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }





}
