/*
 * Drives WelcomeActivity through its onboarding pager, guest sign-in, Google sign-in, the
 * already-signed-in shortcut and the sign-out entry. After each path it checks the FirebaseAuth
 * and GoogleSignIn state it leaves, and the MainActivity intent, if any. Each test builds the
 * activity through start, which runs it to resumed and then drains the main looper so that posted
 * work and sign-in callbacks finish before any assertion. The started and assertStartsMain helpers
 * read the shadow's queue of started activities. That queue is consumed as it is read, so a test
 * checks each expected launch once.
 */
package com.welrino.welrino_ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.firebase.auth.FirebaseAuth;
import com.welrino.welrino_ai.ui.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dialogs.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi") // CameraX sizes the main tab's preview by the screen
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** TestSupport.setUp plus the sensor orientation that CameraX reads when the main tab opens. */
    public static void idle() {
        // Runs every task on the main looper that is due now, including tasks those tasks post.
        // Without it, callbacks posted by sign-in tasks and dialogs would stay queued and
        // assertions would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GoogleSignInAccount account() throws Exception {
        // tokenId gives the account an ID token, which the Google sign-in test depends on to reach
        // a Firebase user.
        return GoogleSignInAccount.zab("{\"id\":\"1\",\"tokenId\":\"token-1\",\"email\":\"kim@example.com\","
                + "\"displayName\":\"김웰리\",\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}");
    }

    /** Stores the account as the sign-in activity does on success (play-services-auth 20.7.0's internal zbn). */
    public static void signInGoogle() throws Exception {
        zbn.zbc(RuntimeEnvironment.getApplication()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account());
    }

    private static WelcomeActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible. A null intent
        // still gets a launch intent from Robolectric, so start(null) is a plain launch.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The latest started activity of the given class (other starts, e.g. permission requests, are skipped). */
    public static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the oldest queued start, so the loop consumes the queue
        // up to and including the first matching intent in start order. A later call only sees
        // starts after that one. If no intent matches, the queue is left empty and the method
        // returns null.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as implicit ones, are skipped rather than
            // compared.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private static Intent assertStartsMain(Activity from, boolean first) {
        Intent next = started(from, MainActivity.class);
        // The default is the opposite of first, so a missing FIRST extra fails either way. For
        // example, first=true reads with default false and passes only if the extra is really
        // true.
        assertEquals(first, next.getBooleanExtra("FIRST", !first));
        // The welcome screen must finish itself after handing off to MainActivity.
        assertTrue(from.isFinishing());
        return next;
    }

    @Test
    public void pagerWalksSixPagesThenShowsSignInButtons() {
        WelcomeActivity activity = start(null);
        ViewPager2 pager = activity.findViewById(R.id.pager);
        ProgressBar bar = activity.findViewById(R.id.pager_progress_bar);
        TextView text = activity.findViewById(R.id.welcome_text_view);
        View next = activity.findViewById(R.id.btn_next);
        View signIn = activity.findViewById(R.id.ll_sign_in_button_layout);
        String[] texts = activity.getResources().getStringArray(R.array.welcome_texts);
        // Six pages give a bar maximum of 6, and progress is always the page index plus one.
        assertEquals(6, pager.getAdapter().getItemCount());
        assertEquals(6, bar.getMax());
        assertEquals(texts[0], text.getText().toString());
        // Each of the five clicks advances one page while next stays visible and sign-in stays
        // hidden. For example, the fifth click lands on page 5 with progress 6 and text texts[5].
        for (int page = 1; page < 6; page++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            assertEquals(View.GONE, signIn.getVisibility());
            next.performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page + 1, bar.getProgress());
            assertEquals(texts[page], text.getText().toString());
        }
        // Only once the last page is reached does the next button give way to the sign-in buttons.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, signIn.getVisibility());
    }

    @Test
    public void guestSignInOpensMainWithFirstAndTutorialDialog() {
        WelcomeActivity activity = start(null);
        activity.findViewById(R.id.btn_guest).performClick();
        // The loading dialog is already showing before the looper is drained, while the anonymous
        // sign-in is still pending. idle then completes the sign-in, and the dialog must be
        // dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        idle();
        assertFalse(loading.isShowing());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        Intent next = assertStartsMain(activity, true);

        // Feeds the exact intent from the welcome screen into MainActivity. Its FIRST=true extra
        // should raise a dialog whose positive button opens TutorialActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(started(main, TutorialActivity.class) != null);
    }

    @Test
    public void googleResultWithTokenSignsInAndOpensMain() throws Exception {
        WelcomeActivity activity = start(null);
        activity.findViewById(R.id.btn_sign_in).performClick();
        // The sign-in button starts an activity for result. Its request intent is reused so that
        // receiveResult is delivered under the same request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Clears the queue so that started() later sees only launches made after the result.
        shadowOf(activity).clearNextStartedActivities();
        // Returns RESULT_OK with an account that carries an ID token. idle lets the Firebase
        // sign-in that follows complete.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account()));
        idle();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        assertStartsMain(activity, true);
    }

    @Test
    public void googleResultWithoutAccountShowsFailToast() {
        WelcomeActivity activity = start(null);
        activity.findViewById(R.id.btn_sign_in).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        // An empty result intent carries no account, so the activity takes its failure path: a
        // toast, no Firebase user and no launch.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(activity.getString(R.string.google_signin_fail), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedInStartGoesStraightToMain() {
        // signInAnonymously completes asynchronously. idle finishes it before launch so the
        // activity finds a current user and forwards with FIRST false.
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
        assertStartsMain(start(null), false);
    }

    @Test
    public void signOutStartSignsOutOfBothAndStays() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        // A Google account is stored as well, so the test can prove that sign-out clears both
        // sessions.
        signInGoogle();
        idle();
        assertNotNull(GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));
        // With SignOut=true the activity signs out of both and stays open instead of forwarding,
        // even though a user exists.
        WelcomeActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("SignOut", true));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
