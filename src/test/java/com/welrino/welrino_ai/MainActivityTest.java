/*
 * Starts MainActivity under Robolectric after TestSupport resets shared state (no user, two
 * cameras) before each test. With an anonymous sign-in, the activity shows five titled tabs with
 * icons over a pager that ignores swipes. Back from the last tab returns to the first, and a
 * second back finishes the activity. Without a user, the activity starts WelcomeActivity with a
 * SignOut extra and finishes.
 */
package com.welrino.welrino_ai;

import static com.welrino.welrino_ai.WelcomeActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void fiveTabsSelectTabAndBackToFirst() {
        // Signing in before the activity is built keeps it on the main screen; noUserGoesToWelcome
        // covers the case without a user.
        FirebaseAuth.getInstance().signInAnonymously();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager2 pager = activity.findViewById(R.id.vp_fragment_pager);
        int[] titles = {R.string.main, R.string.model, R.string.robot, R.string.idea, R.string.setting};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // Swiping is off, so the page changes only from code such as selectTab.
        assertFalse(pager.isUserInputEnabled());
        // No dialog opens during start-up.
        assertNull(ShadowDialog.getLatestDialog());

        activity.selectTab(R.id.navigation_settings);
        idle();
        // navigation_settings leads to index 4, the last of the five tabs.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, tabs.getSelectedTabPosition());
        // Back on a tab other than the first moves to tab 0 instead of closing the activity.
        activity.onBackPressed();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        // Back on tab 0 finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUserGoesToWelcome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Intent next = WelcomeActivityTest.started(activity, WelcomeActivity.class);
        assertTrue(next.getBooleanExtra("SignOut", false));
        assertTrue(activity.isFinishing());
    }
}
