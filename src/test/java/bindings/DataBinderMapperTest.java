/*
 * Checks the generated data-binding mapper under Robolectric. Each layout inflates to its binding
 * class, and the landscape fragment_camera picks its own binding. The mapper rejects views whose
 * tag is missing or belongs to another layout. CustomSnackbar shows its text and runs its action
 * inside a real activity. bind inflates through DataBindingUtil with the app theme wrapped around
 * the application context.
 */
package bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.welrino.welrino_ai.DataBinderMapperImpl;
import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.ui.settings.item.appinfo.AppInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import snackbar.CustomSnackbar;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {
    private static Object bind(int layout) {
        // The themed context lets theme attributes that the layouts refer to resolve during
        // inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Welrino);
        return DataBindingUtil.inflate(LayoutInflater.from(context), layout, null, false);
    }

    @Test
    public void eachLayoutTagMapsToItsBinding() {
        assertTrue(bind(R.layout.fragment_audio) instanceof FragmentAudioBindingImpl);
        assertTrue(bind(R.layout.fragment_camera) instanceof FragmentCameraBindingImpl);
        // The layout and binding names differ here: fragment_model maps to
        // FragmentModelListBindingImpl.
        assertTrue(bind(R.layout.fragment_model) instanceof FragmentModelListBindingImpl);
        // This is the binding type that CustomSnackbar inflates.
        assertTrue(bind(R.layout.snackbar_custom) instanceof ItemSampleBindingImpl);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTagMapsToTheOtherBinding() {
        // With the land qualifier, the same layout id resolves to the landscape resource, whose
        // tag selects a separate binding class.
        assertTrue(bind(R.layout.fragment_camera) instanceof FragmentCameraBindingLandImpl);
    }

    @Test
    public void wrongOrMissingTagsThrow() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(RuntimeEnvironment.getApplication());
        // A view with no tag at all throws.
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, view, R.layout.activity_camera));
        view.setTag("layout/fragment_audio_0");
        // A tag from a different layout than the one requested throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, view, R.layout.activity_camera));
        // For activity_main the mapper returns null instead of throwing, even though the tag is
        // set.
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_main));
        // getLayoutId turns a layout tag back into its layout id.
        assertEquals(R.layout.fragment_audio, mapper.getLayoutId("layout/fragment_audio_0"));
    }

    @Test
    public void customSnackbarShowsItsTextAndRunsItsAction() {
        Activity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        boolean[] clicked = {false};
        CustomSnackbar.make(activity.findViewById(android.R.id.content), "연결 성공!!", Snackbar.LENGTH_INDEFINITE)
                .setAction(v -> clicked[0] = true)
                .show();
        // Idling the main looper lets the queued show run, so the custom views are in the
        // hierarchy before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The text passed to make is read back from the inflated snackbar layout.
        assertEquals("연결 성공!!", ((TextView) activity.findViewById(R.id.tvSample)).getText().toString());
        activity.findViewById(R.id.btnSample).performClick();
        assertTrue(clicked[0]);
    }
}
