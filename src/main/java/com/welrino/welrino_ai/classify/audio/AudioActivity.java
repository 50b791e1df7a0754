package com.welrino.welrino_ai.classify.audio;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import bindings.ActivityAudioBinding;

/**
 * Sound classification screen. Its container holds AudioFragment, which reads the LABELS and
 * MODEL_PATH extras of the starting intent.
 */
public final class AudioActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAudioBinding binding = ActivityAudioBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The fragment has its own back button.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
