/*
 * Tests ContentsFragment's card list and InstructionActivity's PDF viewer against files written
 * under TestSupport.dataDir, at firestore/... and storage/... paths. The pdf helper builds a small
 * valid PDF in memory, so rendering can be checked pixel by pixel. Loading in both screens
 * finishes asynchronously, so the tests poll with short sleeps and looper idles before asserting.
 * Activity and fragment tests share only the data directory and the URI constant.
 */
package com.welrino.welrino_ai.ui.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {
    /**
     * The instruction test writes the PDF at storage/instructions/robot.pdf, which is this URI's
     * path after the bucket.
     */
    private static final String PDF_URI = "gs://welrino.appspot.com/instructions/robot.pdf";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(String path, String text) throws Exception {
        File file = new File(TestSupport.dataDir(), path);
        // Parent folders are created because every path used here is nested.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A valid PDF with the given number of 200x300 pages, each with a black square from (50, 100) to (150, 200) from the top left. */
    private static String pdf(int pages) {
        // Object numbering: 1 is the catalog, 2 is the page tree, 3 to 2+pages are the pages, and
        // 3+pages is the shared content stream. For pages=3, kids reads "3 0 R 4 0 R 5 0 R " and
        // the stream is object 6.
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
        String[] objects = new String[3 + pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        // Every page reuses the same content stream on a 200x300 MediaBox.
        for (int i = 0; i < pages; i++) objects[2 + i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] /Contents " + (3 + pages) + " 0 R >>";
        // PDF coordinates start at the bottom left. re fills x 50 to 150 and y 100 to 200 from the
        // bottom, which on a 300-high page is also 100 to 200 from the top.
        String square = "0 0 0 rg 50 100 100 100 re f";
        // Length must equal the stream's byte count, and the operators are ASCII, so the character
        // count is that byte count.
        objects[2 + pages] = "<< /Length " + square.length() + " >>\nstream\n" + square + "\nendstream";
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        // The table holds one entry per object plus entry 0, the head of the free list, with
        // generation 65535.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Each entry records the byte offset where its object starts, taken before the object
            // is appended. Offsets equal character counts because everything is ASCII. Each entry
            // is exactly 20 bytes: 10 digits, space, 5 digits, space, n, space, newline.
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must give the offset of the xref keyword, which is the length after the last
        // object.
        int start = out.length();
        return out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    private static ActivityController<InstructionActivity> open(String uri) {
        Intent intent = new Intent().putExtra("URI", uri);
        return Robolectric.buildActivity(InstructionActivity.class, intent).setup();
    }

    @Test
    public void contentsShowAsCardsWhoseButtonsOpenTheirLinks() throws Exception {
        // One content document whose fields fill a single card: title, description, instruction
        // PDF, code link, video link and image.
        write("firestore/welrino_ai/content/temp/robot.json", "{\"title\": \"로봇 만들기\", \"description\": \"설명\","
                + " \"instruction\": \"" + PDF_URI + "\", \"code\": \"https://example.org/code\","
                + " \"youtube\": \"https://example.org/video\", \"image\": \"gs://welrino.appspot.com/robot.png\"}");
        // A bare AppCompatActivity hosts the fragment. commitNow attaches it synchronously, and
        // idle lets the asynchronous content load fill the list.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContentsFragment()).commitNow();
        idle();

        RecyclerView list = host.findViewById(R.id.rv_contents_list);
        assertEquals(1, list.getChildCount());
        assertEquals("로봇 만들기", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content_title)).getText().toString());
        // The instruction button opens InstructionActivity with the PDF URI. The YouTube button
        // instead starts an ACTION_VIEW intent on its link.
        list.getChildAt(0).findViewById(R.id.btn_content_instruction).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PDF_URI, started.getStringExtra("URI"));
        list.getChildAt(0).findViewById(R.id.btn_content_youtube).performClick();
        started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/video", started.getDataString());
    }

    @Test
    public void instructionRendersThePdfAndPageControlsMoveThePager() throws Exception {
        write("storage/instructions/robot.pdf", pdf(3));
        InstructionActivity activity = open(PDF_URI).get();
        ViewPager2 pager = activity.findViewById(R.id.vp_instruction_pager);
        // Polls for up to about 2 seconds until the adapter has pages.
        for (int i = 0; i < 200 && pager.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(3, pager.getAdapter().getItemCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pager.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // On the 200x300 page, (100, 150) lies in the middle of the square and (10, 10) in the
        // blank margin.
        assertEquals(Color.BLACK, page.getPixel(100, 150));
        assertEquals(Color.WHITE, page.getPixel(10, 10));

        SeekBar bar = activity.findViewById(R.id.pb_page_bar);
        EditText input = activity.findViewById(R.id.et_page_number);
        // Moving the bar to 2 must set pager item 2 and the page field to "2", so all three
        // controls use the same number.
        bar.setProgress(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("2", input.getText().toString());

        input.setText("1");
        // Enter commits the typed number. "1" moves the pager to item 1 and the bar to 1.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getProgress());
    }

    @Test
    public void missingPdfShowsLoadFail() throws Exception {
        // No file is written here, so the asynchronous load fails and the test waits for its
        // toast.
        InstructionActivity activity = open(PDF_URI).get();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(activity.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUriShowsLoadFailAndCloses() {
        // With no URI extra the activity reports load_fail and finishes during setup itself.
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        assertEquals(activity.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
