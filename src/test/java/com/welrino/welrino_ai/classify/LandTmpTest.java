package com.welrino.welrino_ai.classify;

import static org.junit.Assert.*;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;
import com.welrino.welrino_ai.classify.image.CameraActivity;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LandTmpTest {
    @Test
    @Config(qualifiers = "land-xxhdpi")
    public void land() throws Exception {
        TestSupport.setUp();
        android.content.Context c = RuntimeEnvironment.getApplication();
        File folder = new File(c.getFilesDir(), "models/t/");
        folder.mkdirs();
        try (FileWriter w = new FileWriter(new File(folder, "labels.txt"))) { w.write("0 a\n1 b\n"); }
        Intent i = new Intent(c, CameraActivity.class);
        i.putStringArrayListExtra("LABELS", new ArrayList<>(Arrays.asList("a", "b")));
        i.putExtra("MODEL_PATH", folder.getPath() + "/");
        FragmentActivity a = Robolectric.buildActivity(CameraActivity.class, i).setup().get();
        assertNotNull(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView));
        android.view.View root = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("ROOT BINDING " + DataBindingUtil.getBinding(root).getClass());
        System.out.println("FRAG BINDING " + DataBindingUtil.getBinding(a.findViewById(R.id.view_finder).getParent().getParent().getParent() instanceof android.view.View ? (android.view.View) a.findViewById(R.id.constraintLayout3).getParent() : null).getClass());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
