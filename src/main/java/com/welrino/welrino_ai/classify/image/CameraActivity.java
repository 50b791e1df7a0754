package com.welrino.welrino_ai.classify.image;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.welrino.welrino_ai.R;

/**
 * Image classification screen. activity_camera binds to TwoContainerBinding: its firstContainer
 * (landscape) or secondContainer (portrait) holds the CameraFragment, which reads the LABELS,
 * MODEL_PATH and CAMERA_INDEX extras of the starting intent.
 */
public final class CameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_camera);
        // The fragment has its own back and flip buttons.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
