/*
 * Exercises ReaderActivity as reached from the launch screen. Each test starts LaunchActivity,
 * taps an article title in the Learn list or the blogs tab, and builds the reader from the intent
 * that tap started. The tests then check offline and online pages, the image and link spans of a
 * fetched page, the blogs list, an interstitial shown before a paid article, and the toolbar's
 * text size, share and up actions. Online content arrives asynchronously, so checks wait on the
 * visible text or on logs before asserting.
 */
package com.melmevex.rm;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmevex.rm.data.Article;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.AppHost;

import static com.melmevex.rm.AppTests.titlesShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    private LaunchActivity launchActivity;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
        // setup() runs the launch screen to resumed, so its Learn list is attached before any tap.
        launchActivity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** Taps the article of this title in the list that the launch screen shows, and opens the reader it starts. */
    private ReaderActivity tap(RecyclerView list, String title) {
        // The title may not be shown until the list loads, so the tap waits for it first.
        AppHost.idleUntil(title + " in the list", () -> titlesShown(list).contains(title));
        // The index in titlesShown is used as the child index, which holds only while the list
        // lays out its items in order from the top.
        list.getChildAt(titlesShown(list).indexOf(title)).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once.
        Intent started = shadowOf(launchActivity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
    }

    private RecyclerView blogsList() {
        ((androidx.viewpager2.widget.ViewPager2) launchActivity.findViewById(R.id.viewPager2)).setCurrentItem(1, false);
        AppHost.idleUntil("the blogs tab", () -> launchActivity.getSupportFragmentManager().findFragmentByTag("f1") != null);
        // The blogs fragment's root view is the RecyclerView itself.
        return (RecyclerView) launchActivity.getSupportFragmentManager().findFragmentByTag("f1").getView();
    }

    @Test
    public void anOfflineArticleShowsItsPage() {
        ReaderActivity reader = tap(launchActivity.findViewById(R.id.list), "Nava Rasa");
        assertEquals("Nava Rasa", ((TextView) reader.findViewById(R.id.idTextViewTopic)).getText().toString());
        assertTrue(((TextView) reader.findViewById(R.id.idTextView)).getText().toString().contains("aesthetic flavor"));
        // Without sounds the lesson panel is hidden
        assertEquals(0, ((SlidingUpPanelLayout) reader.findViewById(R.id.idSlidePanel)).getPanelHeight());
    }

    @Test
    public void anOnlineArticleIsFetchedAndFormatted() {
        ReaderActivity reader = tap(launchActivity.findViewById(R.id.list), "Raga Malkauns");
        TextView page = reader.findViewById(R.id.idTextView);
        // Waits until the fetched text fills the page; "Malkauns belongs" is part of it.
        AppHost.idleUntil("the online page", () -> page.getText().toString().contains("Malkauns belongs"));
        String text = page.getText().toString();
        assertTrue(text.contains("Aroh(Sa Ga- Ma Dha- Ne- SA)"));
        assertTrue(text.contains("Vadi: Ma"));
        // Image spans are collected over the whole displayed text.
        ImageSpan[] images = ((Spanned) page.getText()).getSpans(0, text.length(), ImageSpan.class);
        // The third, whose key the app lacks, shows as missing
        assertEquals(3, images.length);
        // The second image is downloaded, so its drawable gets real bounds only later; by then the
        // first has a width too.
        AppHost.idleUntil("the downloaded image", () -> images[1].getDrawable().getBounds().width() > 0);
        assertTrue(images[0].getDrawable().getBounds().width() > 0);
    }

    @Test
    public void linksOpenTheBrowserOrTheLinkedArticle() {
        ReaderActivity reader = tap(launchActivity.findViewById(R.id.list), "Raga Malkauns");
        TextView page = reader.findViewById(R.id.idTextView);
        AppHost.idleUntil("the online page", () -> page.getText().toString().contains("Compare it"));
        // The page's three links, in text order.
        ClickableSpan[] links = ((Spanned) page.getText()).getSpans(0, page.length(), ClickableSpan.class);
        assertEquals(3, links.length);

        links[0].onClick(page);
        Intent article = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), article.getComponent().getClassName());
        // The first link names another article, id 2, and opens it in a new reader rather than the
        // browser.
        assertEquals(2, ((Article) article.getParcelableExtra("article")).getId());

        links[1].onClick(page);
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.app-site.example/malkauns", browser.getDataString());

        // Neither a web link nor an article: nothing opens
        links[2].onClick(page);
        // The browser intent was already consumed, so null here means the third link started
        // nothing.
        assertNull(shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void theBlogsTabListsBuiltInAndOnlineBlogs() {
        RecyclerView blogs = blogsList();
        // The first entry is a built-in blog; the online ones follow, bringing the list to 8
        // titles.
        assertEquals("What is Sa Re Ga Ma", titlesShown(blogs).get(0));
        ReaderActivity reader = tap(blogs, "Riyaz in the Morning");
        assertEquals("Riyaz in the Morning", ((TextView) reader.findViewById(R.id.idTextViewTopic)).getText().toString());
        assertEquals(8, titlesShown(blogs).size());
    }

    @Test
    public void aPaidArticleShowsTheLoadedInterstitialFirst() {
        // Interstitials are switched on through this static flag before the tap, and the log is
        // cleared so only this test's ad events are matched.
        AppData.SHOW_INTERSTITIAL_ADS = true;
        ShadowLog.clear();
        ReaderActivity reader = tap(launchActivity.findViewById(R.id.list), "Alankar Saralies");
        // The interstitial counts as shown once "onAdOpened" is logged under the "Ads" tag.
        AppHost.idleUntil("the interstitial", () -> ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("onAdOpened")));
        assertEquals("Alankar Saralies", ((TextView) reader.findViewById(R.id.idTextViewTopic)).getText().toString());
    }

    @Test
    public void textSizeButtonsShareAndUp() {
        ReaderActivity reader = tap(launchActivity.findViewById(R.id.list), "Nava Rasa");
        TextView page = reader.findViewById(R.id.idTextView);
        ViewGroup bar = (ViewGroup) reader.findViewById(R.id.idTextViewTopic).getParent();
        float size = page.getTextSize();
        // The title bar's third child enlarges the text by 2 px per click, and its second child
        // shrinks it by 2 px.
        bar.getChildAt(2).performClick();
        assertEquals(size + 2, page.getTextSize(), 0.01);
        bar.getChildAt(1).performClick();
        bar.getChildAt(1).performClick();
        assertEquals(size - 2, page.getTextSize(), 0.01);
        // Shrinking stops at 16 px
        page.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        // At 16 px a shrink click leaves the size unchanged.
        bar.getChildAt(1).performClick();
        assertEquals(16, page.getTextSize(), 0.01);

        // Share starts a chooser that wraps an ACTION_SEND intent.
        shadowOf(reader).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The up arrow finishes the reader.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }
}
