/*
 * Confirmation dialog that either asks the owning ModelFragment to delete one given model or
 * closes without action. The constructor sets the layout and keeps the fragment and model.
 * onCreate runs when the dialog is first shown; it sizes the window and wires both buttons.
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
import com.welrino.welrino_ai.ui.model.ModelFragment;

import androidx.core.content.res.ResourcesCompat;

public class ModelDeleteDialog extends Dialog {
    private Button deleteButton;
    private Button cancelButton;
    private ModelFragment fragment;
    private ModelInfo model;

    public ModelDeleteDialog(Context context, ModelFragment fragment, ModelInfo model) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_model_delete);
        this.fragment = fragment;
        this.model = model;
    }

    private void onDeleteClick(View v) {
        fragment.deleteModel(model);
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Stretches the window to full width while the height follows the layout.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        this.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.color.invisible, null));
        deleteButton = (Button) this.findViewById(R.id.btn_delete_model);
        deleteButton.setOnClickListener(this::onDeleteClick);
        cancelButton = (Button) this.findViewById(R.id.btn_cancel_delete_model);
        cancelButton.setOnClickListener(this::onCancelClick);
    }
}
