/*
 * Robolectric tests for the settings tab of MainActivity and for AppInfoActivity's up button. The
 * first test prepares the backend with TestSupport.setUp, signs in through
 * WelcomeActivityTest.signInGoogle and opens the settings tab. It then checks the profile views
 * and clicks each button, reading the intent each click queued. Sign-out must start
 * WelcomeActivity with the SignOut extra and finish MainActivity.
 */
package com.welrino.welrino_ai.ui.settings;

import static com.welrino.welrino_ai.WelcomeActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.welrino.welrino_ai.MainActivity;
import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;
import com.welrino.welrino_ai.WelcomeActivity;
import com.welrino.welrino_ai.WelcomeActivityTest;
import com.welrino.welrino_ai.ui.settings.item.appinfo.AppInfoActivity;
import com.welrino.welrino_ai.ui.settings.item.notice.NoticeActivity;
import com.welrino.welrino_ai.ui.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SettingsFragmentTest {
    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
     * the intent queued since the last one. A click that starts nothing gives null and this line
     * throws, as does an intent with no component.
     */
    private static String opened(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileAndButtonsOpenTheirScreens() throws Exception {
        TestSupport.setUp();
        WelcomeActivityTest.signInGoogle();
        // With the stub FirebaseAuth this replaces the current user with one whose uid is random.
        FirebaseAuth.getInstance().signInAnonymously();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(R.id.navigation_settings);
        idle();

        assertEquals("김웰리", ((TextView) activity.findViewById(R.id.user_name_view)).getText().toString());
        assertEquals("kim@example.com", ((TextView) activity.findViewById(R.id.user_email_view)).getText().toString());
        ImageView picture = activity.findViewById(R.id.user_profile_image);
        // getCreatedFromResId reports which drawable resource the ImageView's drawable was loaded
        // from.
        assertEquals(R.drawable.profile_signed_in, shadowOf(picture.getDrawable()).getCreatedFromResId());

        assertEquals(NoticeActivity.class.getName(), opened(activity, R.id.btn_notice));
        assertEquals(AppInfoActivity.class.getName(), opened(activity, R.id.btn_app_info));
        assertEquals(TutorialActivity.class.getName(), opened(activity, R.id.btn_tutorial));
        // Not checked through opened, since an implicit intent has no component name.
        activity.findViewById(R.id.btn_community).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.btn_sign_out).performClick();
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // With a default of false, a missing SignOut extra fails the check.
        assertTrue(welcome.getBooleanExtra("SignOut", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appInfoUpCloses() throws Exception {
        TestSupport.setUp();
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        // Simulates the action bar's up (home) item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
