package com.melmevex.rm.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melmevex.rm.R;

/**
 * The settings screen. Up goes back to the parent that the manifest names.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
