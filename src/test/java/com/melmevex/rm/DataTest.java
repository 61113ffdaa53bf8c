/*
 * Tests of Data's article store, of Article's JSON and parcel handling, and of the HTML tag
 * handler. Each test begins with AppTests.start, which leaves only the built-in articles (learn
 * ids 0 to 12, blogs 13 to 19) and no videos. The article helper builds one complete article JSON,
 * so tests vary only the id, title and category.
 */
package com.melmevex.rm;

import android.os.Parcel;
import android.text.Html;

import com.melmevex.rm.data.Article;
import com.melmevex.rm.data.Data;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * This is the shared singleton, so the reset in setUp is what keeps tests from seeing each
     * other's additions.
     */
    private final Data data = Data.Companion.getInstance();

    private static String article(int id, String title, String category) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"description\":\"d\",\"imgURL\":\"i\","
                + "\"onlineContentURL\":\"u\",\"category\":\"" + category + "\",\"srcType\":\"ONLINE\",\"isFree\":true}";
    }

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    @Test
    public void addArticleFromJsonRoutesByCategoryAndKeepsDuplicatesOut() {
        // Six entries: one for each known category, an unknown PODCAST category, a repeat of id
        // 50, and a new entry reusing the built-in id 0.
        data.addArticleFromJson("[" + article(50, "Learn", "LEARN") + "," + article(51, "Blog", "BLOG") + ","
                + article(52, "Video", "VIDEO") + "," + article(53, "Other", "PODCAST") + ","
                + article(50, "Learn again", "LEARN") + "," + article(0, "Built-in id", "LEARN") + "]");
        // 13 built-in learn articles plus id 50 make 14; the second 50 and the new id 0 are
        // dropped as duplicates.
        assertEquals(14, data.getLearnList().size());
        // Index 13 holds the first added article, and its title shows that the first of two
        // duplicate ids is the one kept.
        assertEquals("Learn", data.getLearnList().get(13).getTitle());
        // The built-in article 0 keeps its title instead of taking "Built-in id".
        assertEquals("Alankar Saralies", data.getArticle(0).getTitle());
        // The 7 built-in blogs fill indexes 0 to 6, so the new blog sits at index 7.
        assertEquals("Blog", data.getBlogsList().get(7).getTitle());
        assertEquals(1, data.getVideosList().size());
        // PODCAST matches no list, so article 53 is not stored anywhere.
        assertNull(data.getArticle(53));
    }

    @Test
    public void aBadPayloadLeavesTheListsUnchanged() {
        // The second entry has only an id. It fails the whole payload, so the valid article 60
        // before it is not added either.
        data.addArticleFromJson("[" + article(60, "Good", "LEARN") + ",{\"id\":61}]");
        data.addArticleFromJson("not json");
        // 13 is the built-in learn count, so neither call added anything.
        assertEquals(13, data.getLearnList().size());
        assertNull(data.getArticle(60));
    }

    @Test
    public void getArticleLooksInLearnThenBlogsThenVideos() {
        // Id 70 appears as both a blog and a video. Id 13, already a built-in blog, is added again
        // as a learn article.
        data.addArticleFromJson("[" + article(70, "As blog", "BLOG") + "," + article(70, "As video", "VIDEO") + ","
                + article(71, "Only video", "VIDEO") + "," + article(13, "Blog id as learn", "LEARN") + "]");
        // Blogs are searched before videos, so the blog with id 70 is found.
        assertEquals("As blog", data.getArticle(70).getTitle());
        assertEquals("Only video", data.getArticle(71).getTitle());
        // The learn list is searched first, so the new learn article 13 hides the built-in blog
        // 13. The duplicate check did not look across lists.
        assertEquals("Blog id as learn", data.getArticle(13).getTitle());
    }

    @Test
    public void ragaYamanKeepsEachOfItsThreeLessons() {
        // Built-in article 12 keeps three separate lesson keys, such as "3.Antara".
        assertEquals(3, data.getArticle(12).getSoundHashMap().size());
        assertTrue(data.getArticle(12).getSoundHashMap().get("3.Antara").startsWith("Ga Ga Pa Dha Pa SA"));
    }

    @Test
    public void articleFromJsonWithSoundsSurvivesAParcel() throws Exception {
        JSONObject json = new JSONObject(article(80, "Lesson", "LEARN"));
        // Sections and swaras are paired by index, so "2.Pakad" maps to "Ga Ma".
        json.put("isFree", false).put("sounds", new JSONObject("{\"sections\":[\"1.Raga\",\"2.Pakad\"],\"swaras\":[\"Sa Re\",\"Ga Ma\"]}"));
        Article article = new Article(json);
        // The srcType is ONLINE, so the article is not offline.
        assertFalse(article.isArticleOffline());
        assertEquals("u", article.getOnlineContentUrl());
        assertEquals("Ga Ma", article.getSoundHashMap().get("2.Pakad"));
        // Without sounds, or with half of them, there are no lessons
        assertTrue(new Article(new JSONObject(article(81, "t", "BLOG"))).getSoundHashMap().isEmpty());
        // One section without swaras makes the pairs incomplete.
        json.put("sounds", new JSONObject("{\"sections\":[\"1.Raga\"]}"));
        assertTrue(new Article(json).getSoundHashMap().isEmpty());

        Parcel parcel = Parcel.obtain();
        article.writeToParcel(parcel, 0);
        // The read position is reset to 0 after writing, so that reading starts at the beginning
        // of the parcel.
        parcel.setDataPosition(0);
        Article copy = Article.CREATOR.createFromParcel(parcel);
        // Matching toString output, the description, the isFree flag and the lessons show that the
        // copy carries every field checked here.
        assertEquals(article.toString(), copy.toString());
        assertEquals("d", copy.getDescription());
        assertFalse(copy.isFree());
        assertEquals(article.getSoundHashMap(), copy.getSoundHashMap());
    }

    @Test
    public void tagHandlerPadsTheFirstCellWrapsTheOthersAndDropsNearlyEmptyOnes() {
        String text = Html.fromHtml("<table><tr><td>Sa</td><td>Re Ga</td><td>-</td></tr><tr><td>Pa</td><td>Dha</td></tr></table>",
                null, new UITagHandler()).toString();
        // The first cell is followed by two spaces, later cells are wrapped in brackets, the cell
        // holding only "-" is dropped, and each row starts on a new line after a blank one.
        // Trailing whitespace is removed before the comparison.
        assertEquals("\n\nSa  (Re Ga)\n\nPa  (Dha)", text.replaceAll("\\s+$", ""));
    }
}
