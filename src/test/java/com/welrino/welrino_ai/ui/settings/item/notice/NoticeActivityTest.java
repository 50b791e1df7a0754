/*
 * Robolectric test that writes three notice documents as JSON files where the stub Firestore reads
 * its collection, then opens NoticeActivity. It checks that the cards come newest first and show
 * the date, that a card keeps a single body view after a rebind, and that the up item finishes the
 * activity.
 */
package com.welrino.welrino_ai.ui.settings.item.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    /**
     * Writes one document under the notice/notices collection folder. The date object has exactly
     * seconds and nanoseconds, so the stub reads it back as a Timestamp. The title is pasted into
     * the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private static void seed(String id, String title, long seconds) throws Exception {
        File file = new File(TestSupport.dataDir(), "firestore/welrino_ai/notice/notices/" + id + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"title\": \"" + title + "\", \"body\": \"" + title + " 내용\","
                + " \"date\": {\"seconds\": " + seconds + ", \"nanoseconds\": 0}}").getBytes(StandardCharsets.UTF_8));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesShowNewestFirstAndUpCloses() throws Exception {
        TestSupport.setUp();
        seed("a", "이월 공지", 1706745600L);   // 2024-02-01
        seed("b", "오월 공지", 1714521600L);   // 2024-05-01
        seed("c", "작년 공지", 1672531200L);   // 2023-01-01
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // Lets work posted to the main looper run before the list is read, such as the stub
        // Firestore's first delivery to a snapshot listener.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_notice_card_list);
        assertEquals(3, list.getChildCount());
        // The stub lists documents by file name (a, b, c), so the expected order b, a, c only
        // holds if the cards are sorted by date.
        assertEquals("오월 공지", text(list.getChildAt(0), R.id.tv_notice_title));
        assertEquals("이월 공지", text(list.getChildAt(1), R.id.tv_notice_title));
        assertEquals("작년 공지", text(list.getChildAt(2), R.id.tv_notice_title));
        assertTrue(text(list.getChildAt(0), R.id.tv_notice_date).startsWith("2024-05-0"));

        // A card bound again shows its own body once.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout body = list.getChildAt(0).findViewById(R.id.ll_body_layout);
        // A count of 2 would mean the rebind appended the body again beside the old one.
        assertEquals(1, body.getChildCount());
        assertEquals("오월 공지 내용", ((TextView) body.getChildAt(0)).getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
