package com.melmevex.rm;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmevex.rm.data.Data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;

/** What the tests share: a clean start, the titles a list shows, and the content served. */
class AppTests {

    /** Starts the host and drops what earlier tests merged into Data: learn 0 to 12 and blogs 13 to 19 are built in. */
    static void start() throws IOException {
        AppHost.start();
        Data data = Data.Companion.getInstance();
        data.getLearnList().removeIf(article -> article.getId() > 12);
        data.getBlogsList().removeIf(article -> article.getId() < 13 || article.getId() > 19);
        data.getVideosList().clear();
        // The sample config's home-screen advert is left to its own test: its download would outlive others
        serve("r/app/ads_config.json", "{\"showBannerAds\":true,\"showInterstitialAds\":true,\"showVideoAds\":false,\"showHomeScreenAds\":false}");
        AppData.SHOW_BANNER_ADS = true;
        AppData.SHOW_INTERSTITIAL_ADS = false;
        AppData.SHOW_VIDEO_ADS = false;
        AppData.SHOW_HOME_SCREEN_ADS = false;
    }

    /** Lays the list out tall enough for every item and reads the titles that its rows show. */
    static List<String> titlesShown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return titles;
    }

    /** Serves this text at the path of the content hosts' stand-in, for the runs after this call. */
    static void serve(String path, String text) throws IOException {
        Path file = Paths.get(System.getProperty("rm.content"), path);
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }
}
