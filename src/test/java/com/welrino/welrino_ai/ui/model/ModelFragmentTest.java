/*
 * Robolectric tests of the model tab in MainActivity. Each test starts from Screens.open and
 * switches to the tab. It then drives the tab through a picked zip served by Screens.ZipProvider,
 * through model folders and cloud files written under the app's and TestSupport's directories, or
 * through a link dialog whose metadata request Screens.ShadowHurlStack sends to a local
 * HttpServer. Results are read from the views: the pager page (0 is the main page a loaded model
 * opens, 1 is where the model tab stays on failure), snackbar and toast texts, list rows and their
 * icons, and which dialog is the latest.
 */
package com.welrino.welrino_ai.ui.model;

import static com.welrino.welrino_ai.ui.model.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.sun.net.httpserver.HttpServer;
import com.welrino.welrino_ai.MainActivity;
import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;
import com.welrino.welrino_ai.ui.main.MainFragment;

import model.ErrorDialog;
import model.ModelDeleteDialog;
import model.ModelLinkDialog;
import model.WaitConvertDialog;
import tooltip.TooltipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Config swaps in ShadowHurlStack and lists the volley package as instrumented, so that
 * Robolectric can apply the shadow to HurlStack; xxhdpi fixes the screen density for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi", shadows = Screens.ShadowHurlStack.class, instrumentedPackages = "com.android.volley")
public class ModelFragmentTest {
    private MainActivity activity;
    private View tab;
    private HttpServer server;
    /**
     * Paths the test server was asked for; the server's handler thread adds to the list while the
     * test thread reads it, hence a copy-on-write list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = open();
    }

    @After
    public void tearDown() {
        // Only the link tests start a server, so it is null in the others.
        if (server != null) server.stop(0);
    }

    private void modelTab() {
        // Idling after the switch lets the fragment come up before its view is read; tests must
        // call this before they use tab.
        activity.selectTab(R.id.navigation_model);
        idle();
        tab = fragment(activity, ModelFragment.class).requireView();
    }

    private File files(String path) {
        return new File(activity.getFilesDir(), path);
    }

    private int page() {
        return ((ViewPager2) activity.findViewById(R.id.vp_fragment_pager)).getCurrentItem();
    }

    private void pick(String... entries) throws Exception {
        zip(new File(Screens.picked, "cat.zip"), entries);
        modelTab();
        tab.findViewById(R.id.btn_load_from_storage).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://zips/cat.zip")));
        idle();
    }

    /**
     * cloud chooses between the cloud and folder icons and image between camera and mic; each pair
     * must show exactly one of its two.
     */
    private void assertIcons(View row, boolean cloud, boolean image) {
        assertEquals(cloud, row.findViewById(R.id.iv_cloud).getVisibility() == View.VISIBLE);
        assertEquals(!cloud, row.findViewById(R.id.iv_folder).getVisibility() == View.VISIBLE);
        assertEquals(image, row.findViewById(R.id.iv_camera).getVisibility() == View.VISIBLE);
        assertEquals(!image, row.findViewById(R.id.iv_mic).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedZipIsUnpackedListedAndShownAsLabelChips() throws Exception {
        pick("labels.txt", "model.tflite");
        // The zip's base name becomes the model folder under files/models.
        assertTrue(files("models/cat/model.tflite").isFile());
        assertEquals(0, page());
        View main = fragment(activity, MainFragment.class).requireView();
        assertEquals("cat", ((TextView) main.findViewById(R.id.model_name_view)).getText().toString());
        ViewGroup table = main.findViewById(R.id.label_table_layout);
        // labels.txt holds four labels, a to d, which the chip table lays out as a row of three
        // and a row of one.
        assertEquals(3, ((ViewGroup) table.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) table.getChildAt(1)).getChildCount());
        assertNotNull(text(table, "d"));
        modelTab();
        assertIcons(row(tab, "cat"), false, true);
    }

    @Test
    public void zipWithAnotherEntryShowsWrongModel() throws Exception {
        // An entry named notes.md in place of the model file makes the zip rejected, and the pager
        // stays on the model tab.
        pick("labels.txt", "notes.md");
        assertTrue(snackbar(activity, R.string.wrong_model));
        assertEquals(1, page());
    }

    @Test
    public void zipOrFolderWithoutModelFileShowsNoModelFile() throws Exception {
        localModel("owl", "labels.txt"); // a folder with labels.txt alone
        pick("labels.txt");
        assertTrue(snackbar(activity, R.string.no_model_file));
        assertEquals(1, page());
        // The same message covers a listed folder; tapping the owl row does not leave the tab
        // either.
        row(tab, "owl").findViewById(R.id.tv_model_name_view).performClick();
        idle();
        assertEquals(1, page());
    }

    @Test
    public void modelListShowsLocalAndCloudModelsWithIcons() throws Exception {
        localModel("cat", "model.tflite");
        modelTab();
        assertIcons(row(tab, "cat"), false, true);
        // bird has no document yet, so its row is absent; after cloudModel writes one, the row
        // appears only after polling, hence await.
        assertNull(row(tab, "bird"));
        cloudModel("bird", "sound");
        assertIcons(await(() -> row(tab, "bird")), true, false);
    }

    @Test
    public void tappingCloudModelDownloadsAndLoadsIt() throws Exception {
        cloudModel("ox", "image"); // a two-letter name
        modelTab();
        // Tapping a cloud row downloads its zip from the storage folder and unpacks it into
        // files/models before the switch to the main page.
        row(tab, "ox").findViewById(R.id.tv_model_name_view).performClick();
        idle();
        assertTrue(files("models/ox/labels.txt").isFile());
        assertEquals(0, page());
        // Label a from the zip's labels.txt shows as a chip.
        assertNotNull(text(activity.findViewById(R.id.label_table_layout), "a"));
    }

    @Test
    public void longPressDeleteRemovesCloudAndLocalModels() throws Exception {
        localModel("cat", "model.tflite");
        cloudModel("bird", "image");
        modelTab();
        // bird is the cloud case and cat the local one; each long press opens a ModelDeleteDialog,
        // and confirming it removes the row.
        for (String name : new String[] {"bird", "cat"}) {
            row(tab, name).findViewById(R.id.tv_model_name_view).performLongClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ModelDeleteDialog);
            dialog.findViewById(R.id.btn_delete_model).performClick();
            idle();
            assertNull(row(tab, name));
        }
        // Deleting also removes the local folder, and for the cloud model both its zip under
        // storage and its Firestore document file.
        assertFalse(files("models/cat").exists());
        String user = "user/" + uid() + "/models/";
        assertFalse(new File(TestSupport.dataDir(), "storage/sample app/" + user + "lite/bird.zip").exists());
        assertFalse(new File(TestSupport.dataDir(), "firestore/" + user + "bird.json").exists());
    }

    private Dialog openLinkDialog() {
        modelTab();
        tab.findViewById(R.id.btn_load_from_link).performClick();
        // The latest dialog is taken to be the one the link button opened.
        return ShadowDialog.getLatestDialog();
    }

    private void enter(Dialog dialog, String code, String name) {
        ((EditText) dialog.findViewById(R.id.et_model_code)).setText(code);
        ((EditText) dialog.findViewById(R.id.et_model_name)).setText(name);
        dialog.findViewById(R.id.btn_ok_model_from_link).performClick();
    }

    @Test
    public void linkDialogChecksCodeAndName() {
        Dialog dialog = openLinkDialog();
        assertTrue(dialog instanceof ModelLinkDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_model_link)).getText().toString().contains("ABcde1234"));
        // Codes of 7 and 11 characters fail the link check. Codes of 9 and 10 characters get past
        // it to the name checks, where an empty name and a two-letter name each have their own
        // message.
        Object[][] cases = {{"ABcd123", "cat", R.string.wrong_link}, {"ABcde123456", "cat", R.string.wrong_link},
                {"ABcde1234", "", R.string.wrong_model_name}, {"ABcde12345", "ab", R.string.model_name_three}};
        for (Object[] c : cases) {
            enter(dialog, (String) c[0], (String) c[1]);
            assertEquals(activity.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
            // Every rejection keeps the same dialog open, so the next case reuses it.
            assertTrue(dialog.isShowing());
        }
    }

    /** Enters a link into the dialog; the test server answers the metadata of ABcde1234 only. */
    private Dialog link(String code, String name) throws Exception {
        // Port 0 lets the system pick a free port, which is handed to ShadowHurlStack before any
        // request goes out.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            // A path naming ABcde1234 gets 200 and any other path gets 404, each with the two-byte
            // body {}.
            exchange.sendResponseHeaders(path.contains("ABcde1234") ? 200 : 404, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        Screens.ShadowHurlStack.port = server.getAddress().getPort();
        Dialog dialog = openLinkDialog();
        enter(dialog, code, name);
        // Polls up to 250 times at 20 ms, about five seconds, until the link dialog is replaced,
        // since volley runs the request off the main thread.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == dialog; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        // Exactly one request, for that code's metadata.json, must have been made.
        assertEquals(Arrays.asList("/models/" + code + "/metadata.json"), asked);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void validLinkIsConvertedWithWaitDialogAndReadySnackbar() throws Exception {
        Dialog wait = link("ABcde1234", "mymodel");
        assertTrue(wait instanceof WaitConvertDialog);
        // The wait dialog repeats the model name and shows the expected waiting time.
        assertEquals("mymodel", ((TextView) wait.findViewById(R.id.tv_model_link_not_found)).getText().toString());
        assertEquals("약 1분", ((TextView) wait.findViewById(R.id.tv_waiting_time)).getText().toString());
        // The convert call is recorded as functions/convert/1.json under TestSupport.dataDir(); it
        // must carry the code, the name and the user's uid.
        String request = new String(Files.readAllBytes(new File(TestSupport.dataDir(), "functions/convert/1.json").toPath()));
        assertTrue(request, request.contains("\"link\":\"ABcde1234\"") && request.contains("\"modelName\":\"mymodel\"")
                && request.contains(uid()));
        String ready = "mymodel의 준비가 완료되었습니다.";
        // The ready message is absent until the model's document appears with a mode.
        assertNull(text(activity.getWindow().getDecorView(), ready));
        modelDoc("mymodel", "{\"mode\": \"image\"}");
        assertNotNull(await(() -> text(activity.getWindow().getDecorView(), ready)));
        // After the activity is destroyed, another document change is written and the thread
        // sleeps 1200 ms, longer than two half-second polls, so the change has time to be seen;
        // the idle afterwards must throw nothing.
        controller.pause().stop().destroy();
        modelDoc("mymodel", "{\"mode\": \"sound\"}"); // a change after the screen is gone
        Thread.sleep(1200);
        idle();
    }

    @Test
    public void unknownLinkShowsErrorDialog() throws Exception {
        // Metadata for this code is answered with 404, which leads to the error dialog in place of
        // a conversion.
        Dialog error = link("ZZzzz9999", "mymodel");
        assertTrue(error instanceof ErrorDialog);
        error.findViewById(R.id.btn_ok_model_error).performClick();
        assertFalse(error.isShowing());
        // No convert request is written when the link is unknown.
        assertFalse(new File(TestSupport.dataDir(), "functions/convert").exists());
    }

    @Test
    public void importAndSelectTooltipsOpen() {
        modelTab();
        // Pairs each tooltip button with the title its dialog must show.
        int[][] tooltips = {{R.id.ibtn_import_model_tooltip, R.string.import_model_tooltip_title},
                {R.id.ibtn_select_model_tooltip, R.string.select_model_tooltip_title}};
        for (int[] t : tooltips) {
            tab.findViewById(t[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TooltipDialog);
            assertNotNull(text(dialog.getWindow().getDecorView(), activity.getString(t[1])));
        }
    }
}
