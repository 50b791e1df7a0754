/*
 * Robolectric tests for TutorialActivity. Moving the ViewPager2 must update the step title from
 * R.array.step_titles and the progress bar, whose maximum is 3. The YouTube button starts an
 * ACTION_VIEW intent, and both the end button and the up item finish the activity.
 */
package com.welrino.welrino_ai.ui.tutorial;

import static com.welrino.welrino_ai.WelcomeActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    @Test
    public void pagesMoveStepTitleAndProgress() throws Exception {
        TestSupport.setUp();
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        idle();
        ViewPager2 pager = activity.findViewById(R.id.pager);
        TextView title = activity.findViewById(R.id.step_title_text_view);
        ProgressBar bar = activity.findViewById(R.id.pager_progress_bar);
        String[] steps = activity.getResources().getStringArray(R.array.step_titles);
        assertEquals(3, bar.getMax());
        assertEquals(steps[0], title.getText().toString());
        // Progress counts from 1, so page 0 shows 1 of 3.
        assertEquals(1, bar.getProgress());
        // For page 1 the title must be steps[1] and the progress 2; for page 2, steps[2] and 3,
        // the maximum.
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            idle();
            assertEquals(steps[page], title.getText().toString());
            assertEquals(page + 1, bar.getProgress());
        }

        // Only the intent's action is checked, not its link.
        activity.findViewById(R.id.btn_youtube).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.btn_end_tutorial).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upCloses() throws Exception {
        TestSupport.setUp();
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
