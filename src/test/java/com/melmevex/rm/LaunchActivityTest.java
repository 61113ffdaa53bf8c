package com.melmevex.rm;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static com.melmevex.rm.AppTests.titlesShown;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    @Test
    public void startListsTheBuiltInLearnArticlesThenMergesTheOnlineOnes() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Learn Blogs Videos", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        RecyclerView learnList = activity.findViewById(R.id.list);
        assertEquals("Alankar Saralies", titlesShown(learnList).get(0));

        AppHost.idleUntil("the online learn list", () -> titlesShown(learnList).size() == 15);
        assertEquals("Raga Malkauns", titlesShown(learnList).get(13));
    }
}
