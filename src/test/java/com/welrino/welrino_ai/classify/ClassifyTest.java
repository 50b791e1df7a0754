/*
 * Runs AudioActivity and CameraActivity against a model folder written into app files, fed by a
 * fake microphone or by hand-built frames. Each test checks the shown label and score, and the
 * line sent to a SPIKE robot over a Robolectric Bluetooth socket. modelFolder and intent build the
 * inputs a classifier screen receives. connectRobot installs a connected SpikeSocket into the
 * BluetoothMessenger singleton, and tearDown resets that connection together with the audio
 * source. Results arrive asynchronously, so waitFor alternates sleeps with looper idles. The
 * camera test reaches the fragment's private camera field and classifyImage method by reflection,
 * to read the lens facing and to feed frames directly.
 */
package com.welrino.welrino_ai.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import bluetooth.messaging.BluetoothMessenger;
import connection.SpikeSocket;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;
import com.welrino.welrino_ai.classify.audio.AudioActivity;
import com.welrino.welrino_ai.classify.image.CameraActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
    /**
     * The application context whose files directory holds the model folders.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is only set by tests that build an activity. Pause, stop and destroy
            // run in lifecycle order so the activity's teardown callbacks run before the next
            // test.
            controller.pause().stop().destroy();
        }
        // The messenger is a process-wide singleton, so a connection left here would be seen by
        // later tests.
        BluetoothMessenger.getInstance().connection = null;
        ShadowAudioRecord.clearSource();
    }

    /** A model folder as the model tab unpacks it: labels.txt ("N name" lines) and the model file. */
    private String modelFolder(String modelFile, boolean withModel) throws Exception {
        // Every call uses the same folder, models/test/. The returned path ends with '/', in the
        // same form as the MODEL_PATH values the main screen sends.
        File folder = new File(context.getFilesDir(), "models/test/");
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, "labels.txt"))) {
            // Three labels indexed 0 to 2, in the same order as the LABELS extra built by intent.
            writer.write("0 조용함\n1 박수\n2 휘파람\n");
        }
        if (withModel) {
            // With withModel false only labels.txt exists, which is how
            // audioWithoutModelShowsError gets a load failure.
            new File(folder, modelFile).createNewFile();
        }
        return folder.getPath() + "/";
    }

    /** The extras MainFragment.startClassification puts. */
    private Intent intent(Class<?> activity, String modelPath) {
        Intent intent = new Intent(context, activity);
        intent.putStringArrayListExtra("LABELS", new ArrayList<>(Arrays.asList("조용함", "박수", "휘파람")));
        intent.putExtra("MODEL_PATH", modelPath);
        // Index 1 makes the camera screen start on the front lens, as the camera test asserts.
        intent.putExtra("CAMERA_INDEX", 1);
        return intent;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 seconds. Each round idles the main looper so that
        // results posted back to the UI thread are applied. The final assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A SPIKE hub connected over a Robolectric RFCOMM socket; returns what the app sends it. */
    private static InputStream connectRobot() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The UUIDs are random because the shadow socket connects without matching a service
        // record.
        SpikeSocket robot = new SpikeSocket(socket, device, UUID.randomUUID());
        robot.connect();
        BluetoothMessenger.getInstance().connection = robot;
        // The sink holds every byte the app writes to the socket's output stream, so tests read
        // what was sent to the robot from it.
        return shadowOf(socket).getOutputStreamSink();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void audioShowsBestResultAndRowsAndSendsToRobot() throws Exception {
        // Microphone samples of RMS 0.5 score the middle label highest.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
                // Every chunk the recorder asks for is filled completely with 0.5 and reported as
                // full, so each read yields the same steady signal.
                Arrays.fill(data, offset, offset + size, 0.5f);
                return size;
            }
        });
        InputStream sent = connectRobot();

        controller = Robolectric.buildActivity(AudioActivity.class,
                intent(AudioActivity.class, modelFolder("soundclassifier_with_metadata.tflite", true))).setup();
        Activity activity = controller.get();
        ((SwitchCompat) activity.findViewById(R.id.transport_switch)).setChecked(true);

        // Bytes reaching the socket show that a result was classified and sent with the transport
        // switch on. The label and score are only checked after this point.
        waitFor(() -> {
            try {
                return sent.available() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("박수", text(activity, R.id.detected_item_sound));
        assertEquals("100%", text(activity, R.id.detected_item_prediction_view_sound));
        byte[] line = new byte[sent.available()];
        sent.read(line);
        // Only the start is checked because later results may already have been written. Each
        // message is a label followed by a newline.
        assertTrue(new String(line, StandardCharsets.UTF_8).startsWith("박수\n"));

        // Advancing the clock by 100 ms runs delayed list updates. The list then has three rows,
        // one per label, and the middle row (index 1) shows 100%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = activity.findViewById(R.id.classProgressbarListSound);
        assertEquals(3, rows.getChildCount());
        TextView score = rows.getChildAt(1).findViewById(R.id.tv_result_score);
        assertEquals("100%", score.getText().toString());
    }

    @Test
    public void audioWithoutModelShowsError() throws Exception {
        controller = Robolectric.buildActivity(AudioActivity.class,
                intent(AudioActivity.class, modelFolder("soundclassifier_with_metadata.tflite", false))).setup();
        // The toast appears during setup alone, because the folder lacks the model file.
        assertEquals(context.getString(R.string.classifier_load_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraBindsPreviewClassifiesFrameAndFlips() throws Exception {
        controller = Robolectric.buildActivity(CameraActivity.class,
                intent(CameraActivity.class, modelFolder("model.tflite", true))).setup();
        FragmentActivity activity = (FragmentActivity) controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView2);
        // The private camera field stays null until CameraX finishes binding, which is what the
        // wait polls for.
        Field cameraField = fragment.getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        waitFor(() -> {
            try {
                return cameraField.get(fragment) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // CAMERA_INDEX 1 starts on the front camera.
        assertEquals(CameraSelector.LENS_FACING_FRONT, ((Camera) cameraField.get(fragment)).getCameraInfo().getLensFacing());

        InputStream sent = connectRobot();
        ((SwitchCompat) activity.findViewById(R.id.transport_switch)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.sb_min_prediction)).setProgress(60);
        // classifyImage is called directly with a synthetic ImageProxy instead of waiting for
        // CameraX analysis frames.
        Method analyze = fragment.getClass().getDeclaredMethod("classifyImage", ImageProxy.class);
        analyze.setAccessible(true);
        // A grey frame (brightness 0.75) splits the two last labels: 50% stays under the threshold.
        analyze.invoke(fragment, frame(8, 8, (byte) 0xBF));
        assertEquals("박수", text(activity, R.id.detected_item));
        assertEquals("50%", text(activity, R.id.detected_item_prediction_view));
        // 50% is below the threshold of 60, so the label is still displayed but nothing reaches
        // the socket.
        assertEquals(0, sent.available());
        // A white frame is as bright as can be: the last label scores 100% and goes to the robot.
        analyze.invoke(fragment, frame(8, 8, (byte) 0xFF));
        assertEquals("휘파람", text(activity, R.id.detected_item));
        assertEquals("100%", text(activity, R.id.detected_item_prediction_view));
        byte[] line = new byte[sent.available()];
        sent.read(line);
        assertEquals("휘파람\n", new String(line, StandardCharsets.UTF_8));

        // Flipping rebinds the camera, and after idle the same field holds a camera facing back.
        activity.findViewById(R.id.btn_flip_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CameraSelector.LENS_FACING_BACK, ((Camera) cameraField.get(fragment)).getCameraInfo().getLensFacing());

        activity.findViewById(R.id.btn_back_image).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a single-plane RGBA_8888 frame with 4 bytes per pixel and a row stride of width*4.
     * Every byte, alpha included, is set to value, so an 8x8 frame is 256 identical bytes. The
     * crop rect covers the whole frame. getImageInfo and getImage return null, so this only works
     * while classifyImage reads neither.
     */
    private static ImageProxy frame(int width, int height, byte value) {
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        Arrays.fill(pixels.array(), value);
        ImageProxy.PlaneProxy plane = new ImageProxy.PlaneProxy() {
            @Override public int getRowStride() { return width * 4; }
            @Override public int getPixelStride() { return 4; }
            @Override public ByteBuffer getBuffer() { return pixels; }
        };
        return new ImageProxy() {
            @Override public void close() { }
            @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
            @Override public void setCropRect(Rect rect) { }
            @Override public int getFormat() { return PixelFormat.RGBA_8888; }
            @Override public int getHeight() { return height; }
            @Override public int getWidth() { return width; }
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[] {plane}; }
            @Override public ImageInfo getImageInfo() { return null; }
            @Override public Image getImage() { return null; }
        };
    }
}
