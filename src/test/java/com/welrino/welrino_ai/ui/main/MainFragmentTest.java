/*
 * Exercises MainFragment inside MainActivity. It covers the type tabs (camera, sound, and a third
 * one that shows a motion layout), loading models through the model tab, the start button's checks
 * and the extras it puts on the classifier intent, the loaded model surviving recreation, and the
 * robot card with its tooltips. setUp writes two local models before opening the activity: cat
 * with model.tflite for images and owl with soundclassifier_with_metadata.tflite for sound.
 * Several tests share the load and start helpers, and later assertions rely on the state an
 * earlier step left behind.
 */
package com.welrino.welrino_ai.ui.main;

import static com.welrino.welrino_ai.ui.model.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import bluetooth.messaging.BluetoothMessenger;
import com.google.android.material.tabs.TabLayout;
import com.welrino.welrino_ai.MainActivity;
import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.classify.audio.AudioActivity;
import com.welrino.welrino_ai.classify.image.CameraActivity;
import com.welrino.welrino_ai.ui.model.ModelFragment;
import connection.Connection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi") // CameraX bounds the preview size by the screen
public class MainFragmentTest {
    private MainActivity activity;
    /**
     * The fragment's root view. It is reassigned after recreation so that shown() reads the new
     * views.
     */
    private View main;

    @Before
    public void setUp() throws Exception {
        localModel("cat", "model.tflite");
        localModel("owl", "soundclassifier_with_metadata.tflite");
        activity = open();
        main = fragment(activity, MainFragment.class).requireView();
    }

    private void typeTab(int position) {
        ((TabLayout) main.findViewById(R.id.model_type_layout)).getTabAt(position).select();
        idle();
    }

    private boolean shown(int id) {
        // isShown is only true when the view and every ancestor are visible, so a hidden parent
        // layout counts as not shown.
        return main.findViewById(id).isShown();
    }

    private void load(String name) {
        // Switches to the model tab and clicks the named row, which makes it the loaded model for
        // the main tab.
        activity.selectTab(R.id.navigation_model);
        idle();
        View list = fragment(activity, ModelFragment.class).requireView();
        row(list, name).findViewById(R.id.tv_model_name_view).performClick();
        idle();
    }

    private Intent start() {
        shadowOf(activity).clearNextStartedActivities(); // the permission request
        main.findViewById(R.id.btn_start_classify).performClick();
        idle();
        // Returns null when the click launched nothing, as in the no-model case.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void typeTabsShowCameraStepLevelBarOrConstruction() throws Exception {
        assertTrue(shown(R.id.step1_camera_layout) && shown(R.id.camera_preview) && !shown(R.id.step1_sound_layout));
        // Spinner item 1 is the lens that CAMERA_INDEX 1 later refers to.
        assertEquals("전면 카메라", ((Spinner) main.findViewById(R.id.camera_spinner)).getAdapter().getItem(1));
        // RECORD_AUDIO is granted up front so the sound tab can record without a prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Each read sets only its first sample and sleeps 5 ms, pacing reads like a
                // microphone. An interrupted read returns 0.
                data[offset] = -12340;
                try { Thread.sleep(5); } catch (InterruptedException e) { return 0; }
                return size;
            }
        });
        typeTab(1);
        ProgressBar level = main.findViewById(R.id.sound_progress_bar);
        // Polls for up to about a second until the level bar leaves 0.
        for (int i = 0; i < 100 && level.getProgress() == 0; i++) Thread.sleep(10);
        assertEquals(1234, level.getProgress());
        assertTrue(shown(R.id.step1_sound_layout) && !shown(R.id.step1_camera_layout));
        typeTab(2);
        // The third tab hides every step and shows the motion layout.
        assertTrue(shown(R.id.motion_layout) && !shown(R.id.all_step_layout));
    }

    @Test
    public void startNeedsModelOfTheTabTypeThenOpensClassifierWithExtras() {
        // Without a loaded model, start launches nothing and shows the need_model snackbar.
        assertNull(start());
        assertTrue(snackbar(activity, R.string.need_model));
        ((Spinner) main.findViewById(R.id.camera_spinner)).setSelection(1);
        idle();
        load("cat");
        // Once loaded, the model layout replaces the load placeholder.
        assertTrue(shown(R.id.load_model_layout) && !shown(R.id.load_model_view));
        Intent camera = start();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The labels and folder come from the cat model written in setUp. MODEL_PATH ends with
        // '/'.
        assertEquals(Arrays.asList("a", "b"), camera.getStringArrayListExtra("LABELS"));
        assertEquals(activity.getFilesDir() + "/models/cat/", camera.getStringExtra("MODEL_PATH"));
        assertEquals(1, camera.getIntExtra("CAMERA_INDEX", -1));

        typeTab(1);
        load("cat"); // an image model on the sound tab
        // An image model is refused on the sound tab with different_model, and the placeholder
        // stays.
        assertTrue(snackbar(activity, R.string.different_model) && shown(R.id.load_model_view));
        load("owl");
        Intent audio = start();
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(activity.getFilesDir() + "/models/owl/", audio.getStringExtra("MODEL_PATH"));
    }

    @Test
    public void labelsFileWithBlankOrIndexlessLinesLoads() throws Exception {
        // Overwrites cat's labels with a blank line and an unindexed "b". The blank line is
        // dropped and "b" is kept, giving a and b.
        Files.write(new File(activity.getFilesDir(), "models/cat/labels.txt").toPath(), "0 a\n\nb\n".getBytes(StandardCharsets.UTF_8));
        load("cat");
        assertEquals(Arrays.asList("a", "b"), start().getStringArrayListExtra("LABELS"));
    }

    @Test
    public void recreatedScreenKeepsTheLoadedSoundModel() {
        typeTab(1);
        load("owl");
        // Recreation builds new views, so main must be looked up again before checking that owl is
        // still loaded.
        MainActivity recreated = controller.recreate().get();
        idle();
        main = fragment(recreated, MainFragment.class).requireView();
        assertTrue(shown(R.id.load_model_layout) && !shown(R.id.load_model_view));
        assertEquals("owl", ((TextView) main.findViewById(R.id.model_name_view)).getText().toString());
    }

    @Test
    public void robotCardButtonsAndTooltips() {
        ViewPager2 pager = activity.findViewById(R.id.vp_fragment_pager);
        // Each pair is a view to click and the pager page it must open: the load placeholder goes
        // to page 1 and the robot placeholder to page 2. The main tab is reselected after each.
        int[][] jumps = {{R.id.load_model_view, 1}, {R.id.robot_info_view, 2}};
        for (int[] jump : jumps) {
            main.findViewById(jump[0]).performClick();
            idle();
            assertEquals(jump[1], pager.getCurrentItem());
            activity.selectTab(R.id.navigation_main);
            idle();
        }
        // BLUETOOTH_CONNECT is granted so the hub's name can be read for the card.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice hub = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(hub).setName("LEGO Hub@Welrino");
        BluetoothMessenger robot = BluetoothMessenger.getInstance();
        // Sets the singleton's fields directly. The stub connection always reports connected and
        // ignores sends.
        robot.device = hub;
        robot.status = "SPIKE";
        robot.connection = new Connection() {
            public void send(String text) {}
            public boolean isConnected() { return true; }
            public void close() {}
        };
        try {
            // Leaving the main tab and returning lets the card show the connected hub's name and
            // status.
            activity.selectTab(R.id.navigation_robot);
            idle();
            activity.selectTab(R.id.navigation_main);
            idle();
            assertTrue(shown(R.id.robot_info_layout) && !shown(R.id.robot_info_view));
            assertNotNull(text(main, "LEGO Hub@Welrino"));
            assertNotNull(text(main, "SPIKE"));
        } finally {
            // Clearing the connection in finally keeps the stub from reaching later tests even if
            // an assertion fails.
            robot.connection = null;
        }
        // Each tooltip button opens a dialog whose window must contain that tooltip's first body
        // string.
        main.findViewById(R.id.ibtn_load_model_tooltip).performClick();
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.load_model_tooltip_body1)));
        main.findViewById(R.id.ibtn_connect_robot_tooltip).performClick();
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.connect_robot_tooltip_body1)));
    }
}
