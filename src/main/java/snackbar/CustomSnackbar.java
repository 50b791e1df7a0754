/*
 * Builds a Material Snackbar and swaps its content for an inflated custom layout, so callers use
 * make, setAction and show instead of the Snackbar API. The constructor does all the view work.
 * setAction may then be called before show or after it.
 */
package snackbar;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import bindings.ItemSampleBinding;

import com.google.android.material.snackbar.Snackbar;
import com.welrino.welrino_ai.R;

/**
 * The app's snackbar: a Material Snackbar whose content is the snackbar_custom layout, bound
 * through ItemSampleBinding (the text in sampleText, the action on sampleButton).
 */
public final class CustomSnackbar {
    private final Snackbar snackbar;
    private final ItemSampleBinding binding;

    private CustomSnackbar(View view, CharSequence text, int duration) {
        // The Snackbar's own message is left empty because its views are removed below. The given
        // text goes to the custom layout instead.
        snackbar = Snackbar.make(view, "", duration);
        ViewGroup layout = (ViewGroup) snackbar.getView();
        // The root is not attached here; it is added by hand once the Snackbar's children are
        // gone.
        binding = DataBindingUtil.inflate(LayoutInflater.from(view.getContext()), R.layout.snackbar_custom, layout, false);
        binding.sampleText.setText(text);
        layout.removeAllViews();
        // A transparent background keeps the Snackbar's default surface from showing around the
        // custom layout.
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(binding.getRoot());
    }

    public static CustomSnackbar make(View view, CharSequence text, int duration) {
        return new CustomSnackbar(view, text, duration);
    }

    public CustomSnackbar setAction(View.OnClickListener listener) {
        binding.sampleButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}
