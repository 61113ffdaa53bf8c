/*
 * Shows one article passed in through the launching intent and, when the article carries sounds,
 * drives lesson playback through a SoundMgr. onCreate reads the article and sets up ads. If the
 * article's sound map is non-empty, it creates the SoundMgr and fills the lesson, speed and
 * instrument spinners; otherwise it collapses the sliding panel. onStart then renders the content
 * as HTML, either from the article itself or from its online URL, turning links into spans that
 * open a web page or another reader. Playback state is shared through currentPlaybackIndex and
 * isPlayAll: when a lesson stops, the sound manager's callback plays the next lesson while
 * play-all is on and the index is not -1.
 */
package com.melmevex.rm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melmevex.rm.AdsMgr.RMAdsMgr;
import com.melmevex.rm.data.Article;
import com.melmevex.rm.data.Data;
import com.melmevex.rm.network.NetworkMgr;
import com.melmevex.rm.network.ResponseHandler;
import com.melmevex.rm.sound.SL;
import com.melmevex.rm.sound.SoundMgr;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import utils.Utils;

public class ReaderActivity extends AppCompatActivity {
    /**
     * Read from the "article" extra in onCreate; onStart renders nothing while it is null.
     */
    private Article article;
    private String TAG = "ReaderActivity";
    /**
     * Position of the selected lesson in the lesson spinner. -1 marks a stop that must not chain
     * into the next lesson, and the play-all stop callback checks for it.
     */
    private int currentPlaybackIndex = 0;
    private AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreate only when the article has sounds, so it stays null otherwise; onDestroy
     * and stopPlayback check for that.
     */
    private SoundMgr soundMgr;
    /**
     * Looked up each time the play button is pressed and used by the sound manager's stop
     * callbacks to restore the play image.
     */
    private ImageButton playSoundButton;
    /**
     * Mirrors the play-all switch; while true, a lesson that finishes starts the next one.
     */
    private boolean isPlayAll;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reader, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A SoundMgr exists only for articles with sounds, so it is released only if it was
        // created.
        if (soundMgr != null) {
            soundMgr.destroy();
        }
    }

    /**
     * Click handler bound from the layout; keeps the playback index in step with the lesson
     * spinner, as the spinner listener set in onCreate also does.
     */
    public void onLessonSelector(View view) {
        Spinner spinner = (Spinner) view;
        currentPlaybackIndex = spinner.getSelectedItemPosition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.share) {
            onShare();
            return true;
        } else if (id == android.R.id.home) {
            // The action bar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Besides storing the switch state, resyncs the index from the lesson spinner, so a -1 left by
     * an earlier stop is cleared before play-all can chain lessons.
     */
    public void onPlayAll(View view) {
        Switch switchControl = (Switch) view;
        this.isPlayAll = switchControl.isChecked();
        Spinner spinner = findViewById(R.id.idLessonSpinner);
        this.currentPlaybackIndex = spinner.getSelectedItemPosition();
    }

    /**
     * Toggles playback. While sounds are still loading it only shows a toast. During playback it
     * sets the index to -1 before stopping, so the stop callback does not start the next lesson in
     * play-all mode.
     */
    public void onPlaySoundButton(View view) {
        playSoundButton = findViewById(R.id.idPlaySoundButton);
        if (this.soundMgr.isLoaded() == false) {
            Toast.makeText(getApplicationContext(), R.string.toast_loading_in_progress, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.soundMgr.isPlaying() == true) {
            this.currentPlaybackIndex = -1;
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        TextView textView = findViewById(R.id.idTextView);
        TextView textViewTopic = findViewById(R.id.idTextViewTopic);

        if (article == null) {
            return;
        }

        textViewTopic.setText(article.getTitle());
        // Offline articles are rendered from content the article supplies and reported to
        // analytics as selected content. Online ones are fetched and rendered when the response
        // arrives, with no analytics event.
        if (article.isArticleOffline() == true) {

            textViewTopic.setText(article.getTitle());
            setContentHtml(textView, article.getContent(getApplicationContext()));

            Bundle bundle = new Bundle();
            String title = article.getTitle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, title);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ARTICLE");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } else {
            Log.d(TAG, "URL: " + article.getOnlineContentUrl());
            // The response body is passed straight to setContentHtml; on failure the text view
            // keeps what it had and only a toast is shown.
            NetworkMgr.getNetworkMgr(getApplicationContext()).createNetworkRequest(article.getOnlineContentUrl(), Request.Method.GET, new ResponseHandler() {
                @Override
                public void handleError(String resp) {
                    Toast.makeText(getApplicationContext(), "Error loading online content. ", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleSuccess(String resp) {
                    setContentHtml(textView, resp);
                }
            }, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopPlayback does nothing when the article has no sounds, because soundMgr is then never
        // created. As with a stop by the user, -1 keeps play-all from starting the next lesson.
        this.currentPlaybackIndex = -1;
        stopPlayback();
        //Show advert
        Intent intent = new Intent("SHOW_ADVERT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shrinks the article text in 2 px steps. getTextSize is in pixels, so setting the size in px
     * keeps the arithmetic exact. It shrinks only while the size is above 16 px: for example, 18
     * becomes 16 and then stays there.
     */
    public void onVolumeDown(View view) {
        TextView textView = findViewById(R.id.idTextView);
        if (textView.getTextSize() > 16) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 2);
        }
    }


    /**
     * Grows the article text by 2 px with no upper bound.
     */
    public void onVolumeUp(View view) {
        TextView textView = findViewById(R.id.idTextView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + 2);
    }

    //Replace a link with a clickable span that opens web links or linked articles
    protected void replaceUrlSpan(SpannableStringBuilder strBuilder, final URLSpan urlSpan) {
        // The new span takes the same range and flags as the URLSpan it replaces, so the link text
        // keeps its place; the URLSpan is then removed so the link is handled only by the new
        // span.
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        int flags = strBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = urlSpan.getURL();
                Log.d(TAG, url);
                // Links starting with "http" open in an external viewer. Every other link is taken
                // as "article:<id>", e.g. "article:12" opens article 12 in a new reader; any other
                // link does nothing.
                if (url.startsWith("http")) {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        pm.getPackageInfo("com.melmevex.rm", 0);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, "Error opening the website");
                    }
                } else {
                    Bundle bundle = new Bundle();
                    int id;
                    try {
                        id = Integer.parseInt(url.replace("article:", ""));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The target article is taken from the shared Data store and passed under the
                    // "article" extra, the same way this activity receives its own.
                    Article articleToOpen = Data.Companion.getInstance().getArticle(id);
                    bundle.putParcelable("article", articleToOpen);
                    Intent intent = new Intent(ReaderActivity.this, ReaderActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(urlSpan);
    }

    protected void setContentHtml(TextView textView, String content) {
        // Parses the HTML with URLImageParser as the image getter and UITagHandler for table and
        // list tags. It copies the result into an editable builder, swaps each URLSpan for a
        // custom clickable span, and enables LinkMovementMethod so the spans receive taps.
        Spanned spanned = Html.fromHtml(content, new URLImageParser(textView, this), new UITagHandler());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        // The span array is collected before the loop, so replacing spans inside the loop does not
        // disturb the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urls) {
            replaceUrlSpan(strBuilder, span);
        }

        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The loading indicator starts hidden and is shown while an instrument change loads.
        showLoadingIcon(false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        SlidingUpPanelLayout slidingPanel = findViewById(R.id.idSlidePanel);

        setupAds();

        Bundle bundle = getIntent().getExtras();
        article = bundle.getParcelable("article");

        // Articles without sounds get a zero-height panel and no SoundMgr, and the spinners below
        // are never filled.
        if (article.getSoundHashMap().size() == 0) {
            slidingPanel.setPanelHeight(0);
            return;
        }

        soundMgr = new SoundMgr(this);

        Spinner spinner = findViewById(R.id.idLessonSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentPlaybackIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Lesson names are the sound map's keys, ordered by the numbers they contain, so the
        // spinner order does not follow the HashMap's iteration order.
        String lessonList[] = article.getSoundHashMap().keySet().toArray(new String[0]);
        ArrayAdapter<String> lessonAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Utils.Companion.sortByNumbersInStrings(lessonList));
        lessonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(lessonAdapter);

        Spinner speedSpinner = findViewById(R.id.idSpeedSpinner);
        // The labels double as values: startPlayback turns "1.5x" into "1.5f", which
        // Float.parseFloat reads as 1.5.
        String speedList[] = new String[]{"1x", "1.5x", "2x", "2.5x", "3.0x", "3.5x", "4.0x"};
        ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, speedList);
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speedSpinner.setAdapter(speedAdapter);

        final Spinner instrumentSpinner = findViewById(R.id.idInstrumentSpinner);
        String instrumentList[] = new String[]{"Harmonium", "Flute", "Guitar", "Violin", "Piano"};
        ArrayAdapter<String> instrumentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, instrumentList);
        instrumentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        instrumentSpinner.setAdapter(instrumentAdapter);
        // A Spinner reports its initial selection to this listener once laid out, so the first
        // instrument is loaded without user action.
        instrumentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedInstrument = instrumentSpinner.getSelectedItem().toString();
                String instrument = null;
                // Maps each label to the matching SL constant; a label not listed leaves
                // instrument null.
                switch (selectedInstrument) {
                    case "Harmonium":
                        instrument = SL.Companion.getHARMONIUM();
                        break;
                    case "Flute":
                        instrument = SL.Companion.getFLUTE();
                        break;
                    case "Guitar":
                        instrument = SL.Companion.getGUITAR();
                        break;
                    case "Violin":
                        instrument = SL.Companion.getVIOLIN();
                        break;
                    case "Piano":
                        instrument = SL.Companion.getPIANO();
                        break;
                }

                // Registered before the load starts, so the loading icon is hidden when
                // changeInstrument finishes; its onStop only restores the play button image.
                soundMgr.onSoundSystemEvents(new SoundMgr.SoundSystemListener() {
                    @Override
                    public void onLoadingFinished() {
                        Log.d(TAG, "Loading finished");
                        showLoadingIcon(false);
                    }

                    @Override
                    public void onStop() {
                        playSoundButton.setBackgroundResource(R.drawable.soundplay);
                    }
                });

                showLoadingIcon(true);
                soundMgr.changeInstrument(instrument);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        slidingPanel.setVisibility(View.VISIBLE);
    }

    private void setupAds() {
        // Loads a banner request with the two test devices registered and passes ad events to
        // RMAdsMgr, tagged with its ReaderActivity constant.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppData.TEST_DEVICE_MOBILE_ID)
                .addTestDevice(AppData.TEST_DEVICE_TABLET_ID)
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new RMAdsMgr(mAdView, RMAdsMgr.ReaderActivity));
    }

    private void showLoadingIcon(boolean status) {
        View progressBar = findViewById(R.id.idLoadingPanel);
        progressBar.setVisibility(status == true ? View.VISIBLE : View.GONE);
    }

    private void startPlayback() {
        Spinner lessonSpinner = findViewById(R.id.idLessonSpinner);
        String selectedLesson = lessonSpinner.getSelectedItem().toString();
        // Playback always starts from the spinner's current lesson, so playNext moves the spinner
        // before calling back in here.
        this.currentPlaybackIndex = lessonSpinner.getSelectedItemPosition();

        Spinner speedSpinner = findViewById(R.id.idSpeedSpinner);
        String selectedSpeed = speedSpinner.getSelectedItem().toString().replace("x", "f");

        HashMap<String, String> soundHashmap = article.getSoundHashMap();
        // Scans the keys for the one equal to the selected lesson name and takes its value as the
        // sequence.
        Set keySet = soundHashmap.keySet();
        Iterator<String> iterator = keySet.iterator();
        String playbackSequence = null;
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals(selectedLesson)) {
                playbackSequence = soundHashmap.get(key);
            }
        }
        soundMgr.setPlaybackSpeed(Float.parseFloat(selectedSpeed));
        // The sequence string is split on single spaces, e.g. "x y z" gives three entries played
        // in order.
        soundMgr.setSequence(playbackSequence.split(" "));
        soundMgr.playSequence();
        // Registered after playSequence. Its onStop restores the play image and, in play-all mode
        // with an index other than -1, moves on through playNext.
        soundMgr.onSoundSystemEvents(new SoundMgr.SoundSystemListener() {
            @Override
            public void onLoadingFinished() {
                showLoadingIcon(false);
            }

            @Override
            public void onStop() {
                playSoundButton.setBackgroundResource(R.drawable.soundplay);
                Log.d(TAG, "Play all: " + isPlayAll + " currentPlaybackIndex: " + currentPlaybackIndex);
                if (isPlayAll == true && currentPlaybackIndex >= 0) {
                    playNext();
                }
            }
        });
        // The button shows the stop image while a lesson plays; the stop callbacks and
        // stopPlayback switch it back.
        playSoundButton.setBackgroundResource(R.drawable.stopbutton);
    }

    /**
     * Advances only while a later position exists. With 5 lessons and index 3, 4 > 3 holds, so the
     * spinner moves to 4 and that lesson plays. At index 4, 4 > 4 fails and the chain ends.
     */
    private void playNext() {
        String lessonList[] = article.getSoundHashMap().keySet().toArray(new String[0]);
        Log.d(TAG, "Trying for next track");
        if (lessonList.length - 1 > currentPlaybackIndex) {
            Spinner lessonSpinner = findViewById(R.id.idLessonSpinner);
            lessonSpinner.setSelection(++currentPlaybackIndex);
            startPlayback();
        } else {
            Log.d(TAG, "Next playback not allowed because currentPlaybackIndex:" + currentPlaybackIndex);
        }
    }

    /**
     * Offers a plain-text share of a fixed subject and store link through the system chooser.
     */
    private void onShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Raga Melody - Indian Classical Music");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.melmevex.rm");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Does nothing without a SoundMgr. Otherwise it stops the sound and looks the button up
     * directly, since the field is set only once the user has pressed it.
     */
    private void stopPlayback() {
        if (soundMgr != null) {
            soundMgr.stopPlayback();
            ImageButton playSoundButton = findViewById(R.id.idPlaySoundButton);
            playSoundButton.setBackgroundResource(R.drawable.soundplay);
        }
    }

}
