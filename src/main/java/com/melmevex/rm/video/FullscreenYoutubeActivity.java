/*
 * Reads the "videoId" extra from the launching intent and loads the video site's embed page for
 * that id in a WebView. The status and navigation bars are hidden, and JavaScript is turned on
 * because the embedded player runs as script.
 */
package com.melmevex.rm.video;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.melmevex.rm.R;

/**
 * Plays the video of the extra "videoId" full screen, in the video site's embedded player.
 */
public class FullscreenYoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_youtube);
        WebView webView = findViewById(R.id.youtubeWebView);
        // With sticky immersive mode, a swipe shows the bars only for a moment before they hide
        // again.
        webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        webView.getSettings().setJavaScriptEnabled(true);
        // The id is appended exactly as received.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId"));
    }
}
