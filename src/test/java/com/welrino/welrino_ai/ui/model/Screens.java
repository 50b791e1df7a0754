/*
 * Helpers for Robolectric tests of MainActivity's tabs. open signs a user in anonymously,
 * registers ZipProvider and starts the activity through the static controller, which tests can
 * later pause and destroy. Model fixtures are plain files: zips picked from the temp folder
 * picked, model folders under the app's files/models, and cloud zips and Firestore documents under
 * TestSupport.dataDir(), at paths built from the signed-in uid, so uid works only after open. View
 * lookups search the shown view tree by text, and ShadowHurlStack sends volley's requests to a
 * local port.
 */
package com.welrino.welrino_ai.ui.model;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.HurlStack;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.welrino.welrino_ai.MainActivity;
import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;
import com.welrino.welrino_ai.ui.main.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared by the main and model tab tests: MainActivity for a signed-in user, model zips and folders, view lookups. */
public final class Screens {
    /**
     * Folder that ZipProvider serves from; open makes a fresh one for each activity.
     */
    static File picked;
    public static ActivityController<MainActivity> controller;

    public static MainActivity open() throws Exception {
        TestSupport.setUp();
        FirebaseAuth.getInstance().signInAnonymously();
        picked = Files.createTempDirectory("picked").toFile();
        Robolectric.setupContentProvider(ZipProvider.class, "zips");
        // controller stays in a static field for tests that take the activity further through its
        // lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        // MainFragment keeps the type tab and model in statics: selecting another tab clears them.
        TabLayout types = fragment(activity, MainFragment.class).requireView().findViewById(R.id.model_type_layout);
        types.getTabAt(2).select();
        types.getTabAt(0).select();
        idle();
        return activity;
    }

    /**
     * Runs posted main-looper work while advancing the looper clock by 300 ms, so delayed posts
     * within that time also run.
     */
    public static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); }

    /** Idles until found gives a value, for up to two seconds (the Firestore stand-in looks at its files every half second). */
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        // Sleeping in real time lets background threads progress, and each idle then runs what
        // they posted to the main looper; the result is null if nothing turned up in time.
        T value = found.get();
        for (int i = 0; i < 100 && value == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            value = found.get();
        }
        return value;
    }

    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // Returns the first fragment of that class among the activity's top-level fragments; a
        // missing one fails the test with the class in the message.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    /** A zip of the named entries, each holding four label lines. */
    public static File zip(File file, String... entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry gets the same content, so labels.txt lists a, b, c and d, and a
                // model.tflite holds those same bytes.
                out.write("0 a\n1 b\n2 c\n3 d\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    public static void localModel(String name, String modelFile) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "models/" + name);
        dir.mkdirs();
        // Two labels, a and b, and a one-byte model file; when modelFile is labels.txt, the second
        // write replaces the labels with that byte.
        Files.write(new File(dir, "labels.txt").toPath(), "0 a\n1 b\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, modelFile).toPath(), new byte[] {1});
    }

    public static String uid() { return FirebaseAuth.getInstance().getCurrentUser().getUid(); }

    public static void cloudModel(String name, String mode) throws IOException {
        // The zip sits where the app's storage download reads it, and the document's mode decides
        // whether the row shows the camera or the mic icon.
        zip(new File(TestSupport.dataDir(), "storage/sample app/user/" + uid() + "/models/lite/" + name + ".zip"), "labels.txt", "model.tflite");
        modelDoc(name, "{\"mode\": \"" + mode + "\"}");
    }

    public static File modelDoc(String name, String json) throws IOException {
        // Writing the file again changes the document, which is how tests update a model after it
        // is listed.
        File doc = new File(TestSupport.dataDir(), "firestore/user/" + uid() + "/models/" + name + ".json");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return doc;
    }

    /** The shown TextView under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        // Only a shown TextView matches, and the search is depth-first, so the first match in
        // child order wins.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean snackbar(MainActivity activity, int resId) {
        return text(activity.getWindow().getDecorView(), activity.getString(resId)) != null;
    }

    /** The model-list row of name. */
    public static View row(View modelTab, String name) {
        TextView nameView = text(modelTab.findViewById(R.id.rv_model_list), name);
        // The row is the name view's direct parent; no matching shown name gives null.
        return nameView == null ? null : (View) nameView.getParent();
    }

    /** Serves the picked zips (content://zips/NAME.zip) as a document provider would. */
    public static class ZipProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whose display name is the last path segment, so the app sees the picked file
            // as cat.zip.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file of the same name in picked, read-only; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(picked, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Sends volley's requests to the local test server (127.0.0.1:port), keeping the path. */
    @Implements(HurlStack.class)
    public static class ShadowHurlStack {
        /**
         * Set by the link test to its server's port before the request.
         */
        static int port;

        @Implementation
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // url.getFile() keeps the path and query, so only the scheme, host and port change.
            return (HttpURLConnection) new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
        }
    }
}
