package com.welrino.welrino_ai.ui.model;

import static com.welrino.welrino_ai.ui.model.Screens.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welrino.welrino_ai.MainActivity;
import com.welrino.welrino_ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTest {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        localModel("cat", "model.tflite");
        MainActivity a = open();
        cloudModel("bird", "sound");
        shot(a.getWindow().getDecorView(), "main");
        a.selectTab(R.id.navigation_model); idle();
        row(fragment(a, ModelFragment.class).requireView(), "cat").findViewById(R.id.tv_model_name_view).performClick(); idle();
        shot(a.getWindow().getDecorView(), "main_loaded");
        a.selectTab(R.id.navigation_model); idle();
        shot(a.getWindow().getDecorView(), "model");
        fragment(a, ModelFragment.class).requireView().findViewById(R.id.btn_load_from_link).performClick(); idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "link");
    }
}
