/*
 * Prepares each test with a new temporary folder, a signed-out FirebaseAuth and two shadow
 * cameras. The folder's path goes into the welrino.firebase.dir system property. Tests call setUp
 * first, and dataDir then returns the folder made by the most recent call.
 */
package com.welrino.welrino_ai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** Shared set-up of the tests: a fresh data folder for the Firebase stand-ins, no user, two cameras. */
public final class TestSupport {
    private static File dataDir;

    private TestSupport() {
    }

    public static void setUp() throws IOException {
        // A new folder on every call, so data one test writes is not seen by the next.
        dataDir = Files.createTempDirectory("firebase-data").toFile();
        System.setProperty("welrino.firebase.dir", dataDir.getPath());
        // Each test starts with no user; tests that need one sign in themselves.
        FirebaseAuth.getInstance().signOut();
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Ids "0" and "1" give one back-facing and one front-facing camera.
        addCamera(cameras, "0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera(cameras, "1", CameraCharacteristics.LENS_FACING_FRONT);
    }

    public static File dataDir() {
        return dataDir;
    }

    private static void addCamera(CameraManager cameras, String id, int facing) {
        // Both cameras share the same 90-degree sensor orientation, LIMITED hardware level and
        // stream map; only the lens facing differs.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        // Each of the three formats is offered at one output size only, 320x240.
        for (int format : new int[] {0x23, 0x21, 0x22}) {
            map.addOutputSize(format, new Size(320, 240));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        // Registers the camera with the shadow CameraManager under the given id, so the app's
        // camera queries find it.
        shadowOf(cameras).addCamera(id, characteristics);
    }
}
