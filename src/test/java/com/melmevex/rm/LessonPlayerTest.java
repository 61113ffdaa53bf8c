/*
 * Drives ReaderActivity's lesson player under Robolectric with the main looper paused, so sound
 * timing moves only when a test calls idleFor. The play button's background drawable tells the
 * state: stopbutton while a lesson plays, soundplay when idle. Each test opens the reader on a
 * built-in article through start, which fills the shared fields; open also waits for the loading
 * panel to hide once the notes are read. The tests cover the lesson list, speed, play-all,
 * stopping, instrument changes and refusal during loading, and separately how SoundMgr reports a
 * failed note.
 */
package com.melmevex.rm;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;

import org.robolectric.RuntimeEnvironment;

import com.melmevex.rm.data.Data;
import com.melmevex.rm.sound.SoundMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonPlayerTest {
    /**
     * Set anew by start in each test; the controller is kept so a test can drive the activity's
     * lifecycle, as pause().stop() does.
     */
    private ActivityController<ReaderActivity> controller;
    private ReaderActivity reader;
    private ImageButton play;
    private Spinner lessons;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    /** Opens the reader on this built-in article, as a tap in the Learn list does, and waits for its notes. */
    private void open(int articleId) {
        start(articleId);
        AppHost.idleUntil("the notes", () -> reader.findViewById(R.id.idLoadingPanel).getVisibility() == View.GONE);
    }

    private void start(int articleId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("article", Data.Companion.getInstance().getArticle(articleId));
        // setup() runs create, start and resume, so the views looked up below already exist.
        controller = Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtras(bundle)).setup();
        reader = controller.get();
        play = reader.findViewById(R.id.idPlaySoundButton);
        lessons = reader.findViewById(R.id.idLessonSpinner);
    }

    private int background() {
        // Returns the drawable resource id the play button's background was created from, which is
        // how tests tell the stop icon from the play icon.
        return shadowOf(play.getBackground()).getCreatedFromResId();
    }

    private void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every message that falls due, which is
        // what moves playback from note to note.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playSoundsTheLessonAtTheChosenSpeedThenShowsPlayAgain() {
        open(2);
        assertEquals(Arrays.asList("1.Raga", "2.Pakad", "3.Swaras", "4.Antara 1", "5.Antara 2"),
                Arrays.asList(lessons.getAdapter().getItem(0), lessons.getAdapter().getItem(1), lessons.getAdapter().getItem(2),
                        lessons.getAdapter().getItem(3), lessons.getAdapter().getItem(4)));
        play.performClick();
        assertEquals(R.drawable.stopbutton, background());
        // "1.Raga" has 12 notes of 300 ms, each followed after 250 ms at speed 1x
        idleFor(2900);
        // Twelve notes give 11 gaps of 250 ms, or 2750 ms, plus the last 300 ms note, ending at
        // 3050 ms: still playing after 2900 ms, stopped after 3100 ms.
        assertEquals(R.drawable.stopbutton, background());
        idleFor(200);
        assertEquals(R.drawable.soundplay, background());

        // At 2x each note follows after 125 ms
        ((Spinner) reader.findViewById(R.id.idSpeedSpinner)).setSelection(2);
        play.performClick();
        // Eleven gaps of 125 ms take 1375 ms, so the last note still sounds at 1450 ms and has
        // ended by 1550 ms.
        idleFor(1450);
        assertEquals(R.drawable.stopbutton, background());
        idleFor(100);
        assertEquals(R.drawable.soundplay, background());
    }

    @Test
    public void playAllMovesOnUntilTheLastLesson() {
        open(2);
        // Index 3 is "4.Antara 1", so play-all has one lesson to move on to before the list ends
        // at index 4.
        lessons.setSelection(3);
        // The play-all switch is found by position, as the fourth child of the spinner's
        // grandparent, so a layout change there moves it.
        Switch playAll = (Switch) ((ViewGroup) lessons.getParent().getParent()).getChildAt(3);
        playAll.performClick();
        play.performClick();
        idleFor(60000);
        // After the last lesson, playback stops and the selection stays there rather than wrapping
        // to index 0.
        assertEquals(4, lessons.getSelectedItemPosition());
        assertEquals(R.drawable.soundplay, background());
    }

    @Test
    public void aStopByTheUserOrLeavingTheScreenDoesNotMoveOn() {
        open(2);
        ((ViewGroup) lessons.getParent().getParent()).getChildAt(3).performClick();
        play.performClick();
        idleFor(500);
        // A second click while playing stops playback.
        play.performClick();
        assertEquals(R.drawable.soundplay, background());
        idleFor(60000);
        assertEquals(0, lessons.getSelectedItemPosition());
        assertEquals(R.drawable.soundplay, background());

        play.performClick();
        idleFor(500);
        // Pausing and stopping the activity mid-lesson must end playback the same way the user's
        // stop does.
        controller.pause().stop();
        idleFor(60000);
        assertEquals(0, lessons.getSelectedItemPosition());
        assertEquals(R.drawable.soundplay, background());
    }

    @Test
    public void anotherInstrumentStopsPlaybackAndReloadsBehindTheLoadingIcon() {
        open(2);
        play.performClick();
        ((Spinner) reader.findViewById(R.id.idInstrumentSpinner)).setSelection(1);
        // Runs the selection callback posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.soundplay, background());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.idLoadingPanel).getVisibility());
        AppHost.idleUntil("the flute's notes", () -> reader.findViewById(R.id.idLoadingPanel).getVisibility() == View.GONE);
        play.performClick();
        assertEquals(R.drawable.stopbutton, background());
    }

    @Test
    public void playIsRefusedWhileTheNotesAreRead() {
        // The notes are read only when the test lets them
        List<Runnable> loaders = new ArrayList<>();
        // Every AsyncTask now queues its work here instead of running it, so the notes stay unread
        // until the test runs these runnables.
        ShadowPausedAsyncTask.overrideExecutor(loaders::add);
        start(2);
        play.performClick();
        // With the notes unread, the click is ignored and the icon stays on play.
        assertEquals(R.drawable.soundplay, background());
        loaders.forEach(Runnable::run);
        // Cleared so that the run after the instrument change executes only the new load.
        loaders.clear();
        AppHost.idleUntil("the notes", () -> reader.findViewById(R.id.idLoadingPanel).getVisibility() == View.GONE);

        ((Spinner) reader.findViewById(R.id.idInstrumentSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        assertEquals(R.drawable.soundplay, background());
        loaders.forEach(Runnable::run);
        AppHost.idleUntil("the flute's notes", () -> reader.findViewById(R.id.idLoadingPanel).getVisibility() == View.GONE);
        play.performClick();
        assertEquals(R.drawable.stopbutton, background());
    }

    @Test
    public void isLoadedStaysFalseWhileANoteFailed() {
        SoundMgr soundMgr = new SoundMgr(RuntimeEnvironment.getApplication());
        // The engine fails to decode the first note
        SoundPool.OnLoadCompleteListener appListener = ((ShadowSoundPool) Shadow.extract(soundMgr.getSoundPool())).getOnLoadCompleteListener();
        // Wraps the listener SoundMgr installed, forwarding every callback but reporting a
        // non-zero status, which SoundPool uses for failure, for sample 1.
        soundMgr.getSoundPool().setOnLoadCompleteListener((pool, sampleId, status) -> appListener.onLoadComplete(pool, sampleId, sampleId == 1 ? 1 : status));
        AppHost.idleUntil("the failed note", () -> "Sound system error".equals(ShadowToast.getTextOfLatestToast()));
        // Two more seconds let the other notes finish loading, so the assert shows that their
        // success does not make isLoaded true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(soundMgr.isLoaded());
    }
}
