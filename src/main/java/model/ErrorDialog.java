/*
 * Shows the model error layout as a cancelable, title-less dialog stretched to the screen's width.
 * The constructor sets the content view. onCreate then sizes the window, gives it the invisible
 * colour as background and wires the OK button to dismiss.
 */
package model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welrino.welrino_ai.R;

import androidx.core.content.res.ResourcesCompat;

/**
 * Tells that the model could not be fetched or converted; its button closes it.
 */
public class ErrorDialog extends Dialog {
    private Button okButton;

    public ErrorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_model_error);
    }

    private void onOkClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // MATCH_PARENT width with WRAP_CONTENT height spans the dialog across the screen while
        // keeping it only as tall as its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        // Replacing the default dialog background with this colour leaves the layout's own drawing
        // as what shows.
        this.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.color.invisible, null));
        okButton = (Button) this.findViewById(R.id.btn_ok_model_error);
        okButton.setOnClickListener(this::onOkClick);
    }
}
